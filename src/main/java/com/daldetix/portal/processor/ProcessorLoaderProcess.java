/*
 * Turns parsed configuration items into Processor instances and keeps the shared ProcessorStorage
 * in step with them. loadItem hands each subitem to loadProcessor. That method removes deleted
 * processors, and for new or modified ones it builds a replacement with createProcessor before
 * swapping it into storage under the item's reference. createProcessor instantiates the class the
 * item names, lets the class read its own settings through initiate, then attaches order, URL and
 * previous-result rules that the three create*Rule methods parse from simple or function values.
 * Configuration problems go to the processor-problems log and are not thrown.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.processor.PreviousResultRule.PreviousResultRuleType;
import com.daldetix.portal.processor.ProcessorOrderRule.ProcessorOrderRuleType;
import com.daldetix.portal.processor.URLRule.URLRuleType;

public class ProcessorLoaderProcess extends ItemLoaderProcess  {

	/**
	 * Log channel for each problem found while building a processor; every message passes the
	 * processor name as the second argument.
	 */
	public static final String PROCESSOR_PROBLEMS_LOG = "processorLoader.processorProblems";
	
	/**
	 * The singleton fetched once in the constructor, the same instance that
	 * ProcessorStorage.getInstance returns to every other caller.
	 */
	protected ProcessorStorage processorStorage;
	
	/**
	 * Attribute keys plus the keywords and function names recognised in rule values; matching uses
	 * String.equals, so it is exact and case-sensitive.
	 */
	public static final String PROCESSOR_CLASSNAME_ATTRIBUTE = "class";
	public static final String ORDER_RULES_ATTRIBUTE = "order_rules";
	public static final String RIGHT_AFTER_FUNCTION = "rightAfter";
	public static final String AFTER_FUNCTION = "after";
	public static final String RIGHT_BEFORE_FUNCTION = "rightBefore";
	public static final String BEFORE_FUNCTION = "before";
	public static final String FIRST_CALLED_VALUE = "first";
	public static final String LAST_CALLED_VALUE = "last";
	public static final String URL_RULES_ATTRIBUTE = "url_rules";
	public static final String MATCHES_FUNCTION = "matches";
	public static final String NOT_MATCHES_FUNCTION = "notMatches";
	public static final String ANY_VALUE = "any";
	public static final String NONE_VALUE = "none";
	public static final String PREVIOUS_RESULT_RULES_ATTRIBUTE = "previous_result_rules";
	public static final String SUCCESS_VALUE = "success";
	public static final String ERROR_VALUE = "error";
	public static final String FILE_VALUE = "file";
	public static final String REDIRECT_VALUE = "redirect";
	public static final String REPROCESS_VALUE = "reprocess";
	private static final String COMMIT_VALUE = "commit";
	
	public ProcessorLoaderProcess() {
		super();
		processorStorage = ProcessorStorage.getInstance();
	}

	/**
	 * Parses one order rule. A simple value must be exactly first or last and yields a rule with
	 * no target. A function value named rightAfter, after, rightBefore or before needs a non-empty
	 * single argument, which becomes the target: before with argument auth gives BEFORE with
	 * target auth. Any other name or keyword, or an empty target, returns null, which
	 * createProcessor logs as an invalid rule.
	 */
	protected ProcessorOrderRule createOrderRule(Value orderRuleValue) {
		
		if (orderRuleValue.isSimple()) {
			
			if (FIRST_CALLED_VALUE.equals(orderRuleValue.getSimpleValue())) {				
				return new ProcessorOrderRule(ProcessorOrderRuleType.FIRST);				
			}
			else if (LAST_CALLED_VALUE.equals(orderRuleValue.getSimpleValue())) {				
				return new ProcessorOrderRule(ProcessorOrderRuleType.LAST);				
			}
			
		}
		else if (orderRuleValue.isFunction()) {

			FunctionValue orderRuleFunctionValue = (FunctionValue)orderRuleValue;
			
			String functionName = orderRuleFunctionValue.getName();
			
			ProcessorOrderRuleType functionType = null;
			
			if (RIGHT_AFTER_FUNCTION.equals(functionName)) {						
				functionType = ProcessorOrderRuleType.RIGHT_AFTER;				
			}
			else if (AFTER_FUNCTION.equals(functionName)) {				
				functionType = ProcessorOrderRuleType.AFTER;			
			}
			else if (RIGHT_BEFORE_FUNCTION.equals(functionName)) {				
				functionType = ProcessorOrderRuleType.RIGHT_BEFORE;					
			}
			else if (BEFORE_FUNCTION.equals(functionName)) {				
				functionType = ProcessorOrderRuleType.BEFORE;					
			}
			
			if (functionType != null) {
				
				String functionTarget = orderRuleFunctionValue.getSingleValue().getSimpleValue();
				
				if (functionTarget != null && !"".equals(functionTarget)) {					
					return new ProcessorOrderRule(functionType, functionTarget);					
				}
				
			}			
			
		}
		
		return null;
		
	}

	/**
	 * Parses one URL rule the same way. The keywords any and none take no expression, while
	 * matches and notMatches use their single argument as the URL expression, which must be
	 * non-empty. Unknown names give null.
	 */
	protected URLRule createURLRule(Value urlRuleValue) {
		
		if (urlRuleValue.isSimple()) {
			
			if (ANY_VALUE.equals(urlRuleValue.getSimpleValue())) {				
				return new URLRule(URLRuleType.ANY);				
			}
			else if (NONE_VALUE.equals(urlRuleValue.getSimpleValue())) {				
				return new URLRule(URLRuleType.NONE);				
			}
			
		}
		else if (urlRuleValue.isFunction()) {
			
			FunctionValue urlRuleFunctionValue = (FunctionValue)urlRuleValue;
			
			String functionName = urlRuleFunctionValue.getName();
			
			URLRuleType functionType = null;
			
			if (MATCHES_FUNCTION.equals(functionName)) {						
				functionType = URLRuleType.MATCHES;				
			}
			else if (NOT_MATCHES_FUNCTION.equals(functionName)) {				
				functionType = URLRuleType.NOT_MATCHES;					
			}
			
			if (functionType != null) {
				
				String functionURLExpression = urlRuleFunctionValue.getSingleValue().getSimpleValue();
				
				if (functionURLExpression != null && !"".equals(functionURLExpression)) {					
					return new URLRule(functionType, functionURLExpression);					
				}
				
			}			
			
		}
		
		return null;
		
	}

	/**
	 * Maps one keyword to a previous-result rule type. Only simple values are accepted, so a
	 * function value or an unknown word such as ok returns null.
	 */
	protected PreviousResultRule createPreviousResultRule(Value previousResultRuleValue) {
		
		if (previousResultRuleValue.isSimple()) {
			
			if (ANY_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.ANY);				
			}
			else if (NONE_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.NONE);				
			}
			else if (SUCCESS_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.SUCCESS);				
			}
			else if (ERROR_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.ERROR);				
			}
			else if (FILE_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.FILE);				
			}
			else if (REDIRECT_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.REDIRECT);				
			}
			else if (REPROCESS_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.REPROCESS);				
			}
			else if (COMMIT_VALUE.equals(previousResultRuleValue.getSimpleValue())) {				
				return new PreviousResultRule(PreviousResultRuleType.COMMIT);				
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * Builds a fully configured processor or returns null. The class attribute must name a class,
	 * and it is created with its no-argument constructor. The name is set before initiate so the
	 * processor's own setup can use it. Rules are added in this order: order rules, URL rules,
	 * then previous-result rules. Each rule attribute may be one value or an array. Inside an
	 * array a bad element is logged and skipped while the good ones are still added, so a partly
	 * valid list still yields a processor.
	 */
	protected Processor createProcessor(String processorName, Item processorItem) {
		
		Processor processor = null;
		
		Attribute classNameAttribute = processorItem.getAttribute(PROCESSOR_CLASSNAME_ATTRIBUTE);
		
		if (classNameAttribute == null) {
			Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Class name not specified");			
		}
		else {
						
			String className = classNameAttribute.getSimpleValue();
			
			if (className == null || "".equals(className)) {
				Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid class name");
			}
			else {
				
				// Everything from instantiation to the last rule is in one try. An exception after
				// instantiation gives null, as any other failure does.
				try {
									
					// A missing class, an exception from the constructor, or a class that is not a
					// Processor all end in the catch below and produce null.
					processor = (Processor)Class.forName(className).newInstance();
					
					processor.setName(processorName);
					
					processor.initiate(processorItem);
					
					Attribute rulesAttribute = processorItem.getAttribute(ORDER_RULES_ATTRIBUTE);
					if (rulesAttribute != null) {
						Value rulesAttributeValue = rulesAttribute.getValue();
						// An attribute that is present but has no value is logged, no order rules
						// are added, and building continues with the URL rules.
						if (rulesAttributeValue == null) {
							Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid order rules");
						}
						else {
							ProcessorOrderRule processorOrderRule = null;
							if (rulesAttributeValue.isArray()) {
								ArrayValue ordersList = (ArrayValue)rulesAttributeValue;
								for (Value rule : ordersList.getElements()) {
									processorOrderRule = createOrderRule(rule);
									if (processorOrderRule == null) {
										Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid order rule (" + rule + ")");																	
									}
									else {
										processor.addOrderRule(processorOrderRule);
									}
								}
							}
							else {
								processorOrderRule = createOrderRule(rulesAttributeValue);
								if (processorOrderRule == null) {
									Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid order rule (" + rulesAttributeValue + ")");																	
								}
								else {
									processor.addOrderRule(processorOrderRule);
								}
							}
						}
					}
					rulesAttribute = processorItem.getAttribute(URL_RULES_ATTRIBUTE);
					if (rulesAttribute != null) {
						Value rulesAttributeValue = rulesAttribute.getValue();
						if (rulesAttributeValue == null) {
							Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid url rules");
						}
						else {
							URLRule urlRule = null;
							if (rulesAttributeValue.isArray()) {
								ArrayValue urlsList = (ArrayValue)rulesAttributeValue;
								for (Value rule : urlsList.getElements()) {
									urlRule = createURLRule(rule);
									if (urlRule == null) {
										Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid url rule (" + rule + ")");												
									}
									else {
										processor.addUrlRule(urlRule);
									}
								}
							}
							else {
								urlRule = createURLRule(rulesAttributeValue);
								if (urlRule == null) {
									Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid url rule (" + rulesAttributeValue + ")");												
								}
								else {
									processor.addUrlRule(urlRule);
								}
							}
						}
					}
					rulesAttribute = processorItem.getAttribute(PREVIOUS_RESULT_RULES_ATTRIBUTE);
					// Without a previous_result_rules attribute the processor gets a single
					// SUCCESS rule by default. An attribute with a null value, or with only
					// invalid entries, leaves it with no previous-result rule at all.
					if (rulesAttribute == null) {
						processor.addPreviousResultRule(new PreviousResultRule(PreviousResultRuleType.SUCCESS));
					}
					else {
						Value rulesAttributeValue = rulesAttribute.getValue();
						if (rulesAttributeValue == null) {
							Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid previous result rules");
						}
						else {
							PreviousResultRule previousResultRule = null;
							if (rulesAttributeValue.isArray()) {
								ArrayValue previousResultRulesList = (ArrayValue)rulesAttributeValue;
								for (Value rule : previousResultRulesList.getElements()) {
									previousResultRule = createPreviousResultRule(rule);
									if (previousResultRule == null) {
										Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid previous result rule (" + rule + ")");																	
									}
									else {
										processor.addPreviousResultRule(previousResultRule);
									}
								}
							}
							else {
								previousResultRule = createPreviousResultRule(rulesAttributeValue);
								if (previousResultRule == null) {
									Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Invalid previous result rule (" + rulesAttributeValue + ")");																	
								}
								else {
									processor.addPreviousResultRule(previousResultRule);
								}
							}
						}
					}
						
				}
				catch (Exception ex) {
					Logger.log(PROCESSOR_PROBLEMS_LOG, processorName, "Exception initializing processor (" + ex.getClass().getName() + ": " + ex.getMessage() + ")");	
					processor = null;
				}				
				
			}			
			
		}
		
		return processor;		
		
	}	

	/**
	 * Takes the processor out of storage by name and address and calls terminate on it; when
	 * storage holds nothing under that key, nothing is terminated.
	 */
	protected void removeProcessor(String processorName, String address) {
		
		Processor processor = processorStorage.remove(processorName, address);
		
		if (processor != null) {
			
			//	-	Terminate processor	-	//
			processor.terminate();
			
		}
		
	}

	/**
	 * Applies one item's change state. A deleted item removes and terminates its processor. For a
	 * new or modified item the replacement is built first, and the old one is removed only when
	 * that succeeds. A broken edit therefore leaves the previous version in storage and only marks
	 * the item with setIgnoreSemantics(true). Items that are neither deleted, new nor modified are
	 * left as they are.
	 */
	protected void loadProcessor(Item processorItem) {
		
		String processorName = processorItem.getName();
		
		if (processorItem.isDeleted()) {
		
			//  -   Remove processor	-	//
			removeProcessor(processorName,
												processorItem.getReference());

		}
		else if (processorItem.isNew() || processorItem.isModified()) {
							
			Processor processor = createProcessor(processorName, processorItem);
			
			if (processor != null) {
				
				//  -   Remove previous version of processor		-	//
				removeProcessor(processorName,
												processorItem.getReference());
				
				//  -   Add processor to storage		-	//
				processorStorage.add(processor,
															processorItem.getReference());
				
			}
			else {
				
				//  -   Ignore semantics		-	//
				processorItem.setIgnoreSemantics(true);
				
			}			
			
		}		
		
	}
	
	/**
	 * Nothing to set up or stop here; all the work happens per item in loadItem.
	 */
	@Override
	protected void initiateLoader(Item item) {
	}

	/**
	 * Each subitem of the loaded item is one processor definition and is handled in turn.
	 */
	@Override
	protected void loadItem(Item item, String loaderDirectory) {
		
		for (Item subitem : item.getSubitems()) {
			loadProcessor(subitem);
		}
		
	}

	@Override
	protected void stopLoader() {
	}

}

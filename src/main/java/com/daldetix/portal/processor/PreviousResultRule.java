package com.daldetix.portal.processor;

import com.daldetix.portal.processor.result.ProcessorResult.ProcessorResultType;

/**
 * Regra com o resultado de processamento do processador anterior
 */
public class PreviousResultRule {
	/**
	 * Tipos de regras de resultado do processador anterior
	 */
	public enum PreviousResultRuleType {
		// Qualquer resultado
		ANY,
		// Sem regras de resultado de processador anterior
		NONE,
		// Resultado deve ser sucesso
		SUCCESS,
		// Resultado deve ser erro
		ERROR,
		// Resultado deve transferir arquivo
		FILE,
		// Resultado deve ser redirect
		REDIRECT,
		// Resultado deve ser reprocess
		REPROCESS,
		// Resultado deve ser commit
		COMMIT	
	}
	
	/**
	 * Tipo de regra
	 */
	protected PreviousResultRuleType ruleType;

	/**
	 * Obtém tipo de regra de resultado do processador anterior
	 */
	public PreviousResultRuleType getRuleType() {
		return ruleType;
	}

	/**
	 * Define tipo de regra de resultado do processador anterior
	 * @param ruleType	Tipo de regra de resultado do processador anterior
	 */
	public void setRuleType(PreviousResultRuleType ruleType) {
		// The type set here decides validate: REPROCESS validates only a REPROCESS result, and
		// SUCCESS, ERROR, FILE, REDIRECT and COMMIT each validate only the result of the same
		// name.
		this.ruleType = ruleType;
	}
	
	/**
	 * Valida resultado do processador anterior
	 * @param previousResult	Resultado do processador anterior
	 * @return					Se validou
	 */
	public boolean validate(ProcessorResultType previousResult) {
		// Se a regra é reprocessamento e o resultado é reprocessamento
		if (ruleType == PreviousResultRuleType.REPROCESS && previousResult == ProcessorResultType.REPROCESS ||
				// Se a regra não é reprocessamento
				(ruleType != PreviousResultRuleType.REPROCESS &&
					// Se a regra é qualquer resultado de processador anterior
					(ruleType == PreviousResultRuleType.ANY ||
					// Se a regra é sucesso e o resultado é sucesso
					(ruleType == PreviousResultRuleType.SUCCESS && previousResult == ProcessorResultType.SUCCESS) ||
					// Se a regra é commit e o resultado é commit
					(ruleType == PreviousResultRuleType.COMMIT && previousResult == ProcessorResultType.COMMIT) ||
					// Se a regra é erro e o resultado é erro
					(ruleType == PreviousResultRuleType.ERROR && previousResult == ProcessorResultType.ERROR) ||
					// Se a regra é redirect e o resultado é redirect
					(ruleType == PreviousResultRuleType.REDIRECT && previousResult == ProcessorResultType.REDIRECT) ||
					// Se a regra é file e o resultado é file
					(ruleType == PreviousResultRuleType.FILE && previousResult == ProcessorResultType.FILE)
					)
							)
				// Se a regra não é nenhum resultado de processador anterior
			&& ruleType != PreviousResultRuleType.NONE) {
			// Regra validou
			return true;
		}
		// Regra não validou
		return false;
	}
	
	/**
	 * Construtor
	 * @param ruleType	Tipo de regra de resultado do processador anterior
	 */
	public PreviousResultRule(PreviousResultRuleType ruleType) {
		// No check is made here; a null type is accepted and then validates no result at all.
		this.ruleType = ruleType;
	}

	/**
	 * Obtém se a regra recebe qualquer resultado do processador anterior
	 * @return	Se a regra recebe qualquer resultado do processador anterior
	 */
	public boolean isAny() {
		// In validate, ANY accepts every previous result, a REPROCESS result too, which otherwise
		// only the REPROCESS type accepts.
		if (ruleType == PreviousResultRuleType.ANY) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra não recebe nenhum resultado do processador anterior
	 * @return	Se a regra não recebe nenhum resultado do processador anterior
	 */
	public boolean isNone() {
		// A NONE rule makes validate return false for every previous result.
		if (ruleType == PreviousResultRuleType.NONE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra recebe resultado sucesso do processador anterior
	 * @return	Se a regra recebe resultado sucesso do processador anterior
	 */
	public boolean isSuccess() {
		if (ruleType == PreviousResultRuleType.SUCCESS) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra recebe resultado erro do processador anterior
	 * @return	Se a regra recebe resultado erro do processador anterior
	 */
	public boolean isError() {
		if (ruleType == PreviousResultRuleType.ERROR) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra recebe resultado de arquivo transferido do processador anterior
	 * @return	Se a regra recebe resultado de arquivo transferido do processador anterior
	 */
	public boolean isFile() {
		if (ruleType == PreviousResultRuleType.FILE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra recebe resultado de redirecionamento do processador anterior
	 * @return	Se a regra recebe resultado de redirecionamento do processador anterior
	 */
	public boolean isRedirect() {
		if (ruleType == PreviousResultRuleType.REDIRECT) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém se a regra recebe resultado de commit do processador anterior
	 * @return	Se a regra recebe resultado de commit do processador anterior
	 */
	public boolean isCommit() {
		if (ruleType == PreviousResultRuleType.COMMIT) {
			return true;
		}
		return false;
	}
	
	/**
	 * Obtém representação em texto da regra
	 * @return	Representação em texto da regra
	 */
	public String toString() {
		// A rule with a null type prints "?" instead of throwing.
		return (ruleType != null ? ruleType.toString() : "?");
	}
}

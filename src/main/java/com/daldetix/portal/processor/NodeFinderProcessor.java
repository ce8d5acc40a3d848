package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.SimpleValue;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.PageNotFoundErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.RedirectResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.property.SimpleProperty;
import com.daldetix.portal.property.TemplateProperty;
import com.daldetix.portal.property.TreeProperty;
import com.daldetix.portal.system.SystemProperties;
import com.daldetix.portal.tree.Tree;
import com.daldetix.portal.tree.TreeNotFoundException;
import com.daldetix.portal.tree.TreeProvider;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processor that finds the site tree node that corresponds to the specified URL.
 */
public class NodeFinderProcessor extends Processor {
	/*
	 * General log (includes alerts, informations and errors)
	 */
	public static final String GENERAL_LOG = "processor.nodeFinder";
	
	/**
	 * Read by initiate; only a value of the form tree(<simple value>) sets the root.
	 */
	public static final String ROOT_ATTRIBUTE = "root";
	
	/**
	 * System properties existent in the build (internal state)
	 */
	protected SystemProperties systemProperties = SystemProperties.getInstance();
	
	/**
	 * Root node
	 */
	protected String root;
	
	/**
	 * Gets root node of tree
	 */
	public String getRoot() {
		return root;
	}
	
	/**
	 * Defines root node of tree
	 * @param root	ID of the root tree
	 */
	public void setRoot(String root) {
		this.root = root;
	}

	/*
	 * Request attribute that holds the found node
	 */
	public static final String NODE_ATTRIBUTE = "node";
	
	/**
	 * Gets the site tree node using the specified URL
	 * @param url	URL
	 * @return		Tree node
	 */
	protected Tree getNodeFromUrl(TreeProvider treeProvider, String[] url) throws TreeNotFoundException {
		// Gets the root tree of the specified tree ID
		Tree rootNode = TreeProvider.getTreeFromProvider(root, treeProvider);
		
		// Cria pilha para salvar caminho navegado
		Stack<Tree> nodes = new Stack<Tree>();
		
		// Coloca a árvore inicial na pilha
		nodes.push(rootNode);
		
		// Segments are applied in order on a stack of visited trees, so ".." returns to the
		// parent: ["a", "..", "b"] ends on child "b" of the root. A ".." with only the root left
		// gives null.
		for (String element : url) {
			// Se for ".."
			if ("..".equals(element)) {
				// Se só resta a raiz na pilha
				if (nodes.size() <= 1) {
					// A url ultrapassa a raiz do site
					return null;
				}
				
				// Remove último nó da pilha
				nodes.pop();
			}
			else {
				// Nó do topo da pilha
				Tree fatherNode = nodes.peek();
				
				Tree node = null;
				
				// "".split("/") yields [""], so an empty URL maps to the root tree itself.
				if (url.length == 1 && "".equals(element)) {
					node = fatherNode;
				}
				else {
					// Encontra o nó filho com este nome
					if (fatherNode != null) {
						// Only the root can be null on the stack, as every later node is checked
						// before the push. With a null root, or at the first level, a segment that
						// is not a child is tried as a tree ID and kept only if
						// isDirectlyAvailable.
						node = fatherNode.getChild(element);
					}
					
					// Se o nó não foi encontrado
					// E (o primeiro caminho navegado não existe ou pilha tamanho 1)
					if ( node == null &&  (fatherNode == null || nodes.size() == 1) ) {
						// Procura o nó em outra árvore 
						node = TreeProvider.getTreeFromProvider(element, treeProvider);
						
						// Se a árvore encontrada não é carregada diretamente do site tree gerenciado
						if (node != null && !node.isDirectlyAvailable()) {
							// Elemento de URL não é encontrável
							return null;
						}
					}
					
					// Se o nó não foi encontrado
					if (node == null) {
						// A url não existe no site
						return null;
					}
					
					// Verifica se o nó possui uma propriedade de redirecionamento de árvore
					Property redirectProperty = node.getProperty("redirect");
					// A TreeProperty redirect replaces the node before the push, so later segments
					// resolve inside the target tree; a missing target throws and process reports
					// an internal error.
					if (redirectProperty != null && redirectProperty instanceof TreeProperty) {
						// Converte propriedade
						TreeProperty redirectedTreeProperty = (TreeProperty)redirectProperty;
						
						// Obtém árvore redirecionada
						node = TreeProvider.getTreeFromProvider(redirectedTreeProperty.getTreeId(), treeProvider);
						
						// Se a árvore redirecionada não foi encontrada
						if (node == null) {
							// Lança exceção
							throw new TreeNotFoundException("Redirected tree '" + redirectedTreeProperty.getTreeId() + "'");
						}
					}
					
					// Coloca na pilha
					nodes.push(node);
				}
			}
		}
		
		// Retorna o último nó da pilha
		return nodes.peek();
	}
	
	/**
	 * Processa request para encontrar o nó correspondte (possivele necessidade de
	 * redirecionamento, envio de página não encontrada ou continuar o processamento)
	 */
	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {
		// Without a trailing slash the request is redirected before any lookup: url "a/b", context
		// "portal" in use and query "x=1" give "/portal/a/b/?x=1"; an empty query adds no "?".
		if (!request.getRequestURI().endsWith("/")) {
			String queryString = request.getQueryString();
			if (queryString != null && !"".equals(queryString)) {
				queryString = "?" + queryString;
			}
			else {
				queryString = "";
			}
			String correctURL = "/" + (systemProperties.isUseContextOnURL() ? systemProperties.getContextName() + "/" : "") + request.getAttribute("url") + "/" + queryString;
			return new RedirectResult(correctURL);
		}
		
		// Obtém ProvidersBundler
		ProvidersBundle providersBundler = (ProvidersBundle)request.getAttribute("providersBundle");
		
		// Se o ProvidersBundler não foi encontrado (deve ser encontrado no contexto)
		if (providersBundler == null) {
			// Exibe mensagem de erro e retorna página de erro interno
			Logger.log(GENERAL_LOG, request.getAttribute("url"), "Providers bundler not found");
			return new InternalErrorResult("Providers bundler not found");
		}
		
		// Obtém URL
		String url = (String)request.getAttribute("url");
		
		// Obtém nó encontrado
		Tree node = null;
		
		// Tree provider
		TreeProvider treeProvider = providersBundler.getTreeProvider();
		
		if (treeProvider == null) {
			// Exibe mensagem de erro e retorna página de erro interno
			Logger.log(GENERAL_LOG, "Tree provider not registered");
			return new InternalErrorResult("Tree provider not registered");
		}
		
		try {
			node = getNodeFromUrl(treeProvider, url.split("/"));
		}
		catch (TreeNotFoundException e) {
			Logger.log(GENERAL_LOG, e.getMessage());
			
			// Retorna página de erro interno
			return new InternalErrorResult(e.getMessage());
		}
		
		// null covers an unknown segment, ".." above the root and a tree not directly available,
		// all answered as page not found.
		if (node != null) {
			// Verifica se nó contém propriedade 'redirect'
			Property redirectProperty = node.getLocalProperty("redirect");
			// Only the node's local "redirect" is read here and only a SimpleProperty leads to an
			// HTTP redirect; TreeProperty redirects were followed during the walk. Neither node
			// nor template is stored in the request then.
			if (redirectProperty != null && redirectProperty instanceof SimpleProperty) {
				return new RedirectResult(((SimpleProperty)redirectProperty).getValue());
			}
			else {
				// Adiciona o nó encontrado como atributo de request
				request.setAttribute(NODE_ATTRIBUTE, node);
				
				// Busca propriedade template
				TemplateProperty templateProperty = (TemplateProperty)node.getProperty("template");
				
				// Se encontrou propriedade
				if (templateProperty != null) {
					// Grava o template na request
					request.setAttribute("template", templateProperty.getTemplateId());
				}
				
				// Retorna sucesso
				return new SuccessResult();
			}
		}
		
		// Coloca contexto como página não encontrada e envia para página de página não encontrada
		return new PageNotFoundErrorResult("Page not found");
	}
	
	/**
	 * Prepara processador com base no objeto de parseamento
	 * @param item		Objeto de parseamento
	 */
	public void initiate(Item item) {
		// Procura atributo raiz
		Attribute rootAttribute = item.getAttribute(ROOT_ATTRIBUTE);
		
		// Other forms leave root unchanged and log a warning only if it is still null; without the
		// attribute nothing is logged.
		if (rootAttribute != null) {
			// Se valor contém uma função
			if (rootAttribute.getValue() != null && rootAttribute.getValue().isFunction()) {
				// Converte para tipo adequado
				FunctionValue value = (FunctionValue)rootAttribute.getValue();
				
				// Se a função está de acordo com o esperado
				if ("tree".equalsIgnoreCase(value.getName())) {
					// Obtém valor passado para função
					Value singleValue = value.getSingleValue();
					
					// Se o valor é simples 
					if (singleValue != null && singleValue.isSimple()) {
						// Valor da constante é a raiz
						root = ((SimpleValue)singleValue).getValue();
					}
				}
			}
			
			// Se root ainda não foi definido
			if (root == null) {
				// Exibe mensagem de aviso
				Logger.log(GENERAL_LOG, "Invalid root tree specified");
			}
		}
	}

	/**
	 * Desfaz qualquer modificação feita pelo método initiate.
	 */
	public void terminate() {
		
	}
}

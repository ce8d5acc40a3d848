package com.daldetix.portal.processor;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.storage.StoredObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processador base
 */
public abstract class Processor implements StoredObject<String> {
	/**
	 * Nome do processador
	 */
	protected String name;

	/**
	 * Obtém nome do processador
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Obtém chave do processador
	 */
	public String getKey() {
		// The name doubles as the storage key; ProcessorListBuilder maps graph entries back with
		// loadedProcessors.get(getName()), so that map must be keyed by this name.
		return name;
	}

	/**
	 * Define nome do processador
	 */
	public void setName(String name) {
		// Changing the name also changes getKey.
		this.name = name;
	}
	
	/**
	 * Regras de ordenação de processadores
	 */
	protected Collection<ProcessorOrderRule> orderRules = new ArrayList<ProcessorOrderRule>();

	/**
	 * Obtém coleção de regras de ordenação do processador
	 */
	public Collection<ProcessorOrderRule> getOrderRules() {
		// Returns the live collection; changes made through it affect this processor.
		return orderRules;
	}

	/**
	 * Define coleção de regras de ordenação do processador
	 * @param orderRules	Coleção de regras de ordenação do processador
	 */
	public void setOrderRules(Collection<ProcessorOrderRule> orderRules) {
		// The given collection itself is kept, and addOrderRule then adds into it.
		this.orderRules = orderRules;
	}

	/**
	 * Adiciona regra de ordenação do processador
	 * @param orderRule	Regra de ordenação do processador
	 */
	public void addOrderRule(ProcessorOrderRule orderRule) {
		orderRules.add(orderRule);
	}
	
	/**
	 * Regras de URL de processador
	 */
	protected Collection<URLRule> urlRules = new ArrayList<URLRule>();

	/**
	 * Obtém coleção de regras de URL do processador
	 */
	public Collection<URLRule> getUrlRules() {
		// ProcessorListBuilder leaves a processor out of the ordered list when this collection is
		// empty.
		return urlRules;
	}

	/**
	 * Define coleção de regras de URL do processador
	 * @param urlRules	Coleção de regras de URL do processador
	 */
	public void setUrlRules(Collection<URLRule> urlRules) {
		this.urlRules = urlRules;
	}

	/**
	 * Adiciona regra de URL do processador
	 * @param urlRule	Regra de URL do processador
	 */
	public void addUrlRule(URLRule urlRule) {
		urlRules.add(urlRule);
	}
	
	/**
	 * Regras de resultado do processador anterior
	 */
	protected Collection<PreviousResultRule> previousResultRules = new ArrayList<PreviousResultRule>();

	/**
	 * Obtém coleção de regras de resultado do processador anterior
	 */
	public Collection<PreviousResultRule> getPreviousResultRules() {
		return previousResultRules;
	}

	/**
	 * Define coleção de regras de resultado do processador anterior
	 * @param previousResultRules	Coleção de regras de resultado do processador anterior
	 */
	public void setPreviousResultRules(Collection<PreviousResultRule> previousResultRules) {
		this.previousResultRules = previousResultRules;
	}

	/**
	 * Adiciona regra de resultado do processador anterior
	 * @param previousResultRule	Regra de resultado do processador anterior
	 */
	public void addPreviousResultRule(PreviousResultRule previousResultRule) {
		previousResultRules.add(previousResultRule);
	}
	
	/**
	 * Prepara processador com base no objeto de parseamento
	 * @param item		Objeto de parseamento
	 */
	public abstract void initiate(Item item);
	
	/**
	 * Desfaz qualquer modificação feita pelo método initiate.
	 */
	public abstract void terminate();
	
	/**
	 * Método padrão de processamento de um request
	 * @param request		Objeto HttpServletRequest com o request
	 * @param response		Objeto HttpServletResponse com a response
	 * @throws ServletException	Caso ocorra uma exceção de servidor
	 * @throws IOException		Caso ocorra um erro de IO
	 */
	public abstract ProcessorResult process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

	/**
	 * Obtém o valor de um parâmetro do request
	 * @param request	Request
	 * @param parameter	Parâmetro
	 * @return			Valor do parâmetro
	 */
	protected String getParameter(HttpServletRequest request, String parameter) {
		// Returns null when the request has no such parameter, as the servlet API does.
		return request.getParameter(parameter);
	}
}

package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Cria lista de processadores a partir das regras de ordenação definidas
 */
public class ProcessorListBuilder {
	/**
	 * Processador conectado (na hora de construir as regras)
	 */
	class ConnectedProcessor {
		/**
		 * Nome do processador conectado
		 */
		protected String name;
		
		/**
		 * Obtém nome do processador conectado
		 */
		public String getName() {
			return name;
		} 
		
		/**
		 * Define nome do processador conectado
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * Processador é inserido apenas para completar o grafo?
		 */
		protected boolean fake;
		
		/**
		 * Obtém se o processador é apenas para completar o grafo
		 */
		public boolean isFake() {
			// Fake entries, the generated "first" and "last", are dropped from the list returned
			// by build.
			return fake;
		}
		
		/**
		 * Define se o processador é apenas para completar o grafo
		 */
		public void setFake(boolean fake) {
			this.fake = fake;
		}
		
		/**
		 * Regras de ordenação do processador
		 */
		protected Collection<ProcessorOrderRule> orderRules;
		
		/**
		 * Obtém regras de ordenação do processador
		 */
		public Collection<ProcessorOrderRule> getOrderRules() {
			return orderRules;
		}
		
		/**
		 * Define regras de ordenação do processador
		 * @param orderRules Regras de ordenação do processador
		 */
		public void setOrderRules(Collection<ProcessorOrderRule> orderRules) {
			this.orderRules = orderRules;
		}
		
		/**
		 * Lista de conexões
		 */
		protected LinkedList<ConnectedProcessor> connections = new LinkedList<ConnectedProcessor>();
		
		/**
		 * Quantidade de processadores conectados
		 */
		protected int howManyConnected = 0;

		/**
		 * Processador conectado diretamente anterior
		 */
		protected ConnectedProcessor rightBefore;
		
		/**
		 * Processador conectado diretamente posterior
		 */
		protected ConnectedProcessor rightAfter;
		
		/**
		 * Remove a primeira conexão
		 * @return	Conexão removida
		 */
		protected ConnectedProcessor removeConnection() {
			// Se tiver conexões
			if (connections.size() > 0) {
				// Remove primeira conexão
				ConnectedProcessor removed = connections.removeFirst();
				// Remove conexão
				removed.howManyConnected--;
				// Retorna conexão
				return removed;
			}
			
			// Nenhuma conexão
			return null;
		}
		
		/**
		 * Estabelece processador conectado diretamente anterior
		 * @param which	Qual processador esta conectado antes
		 */
		protected void connectProcessorRightBefore(ConnectedProcessor which) {
			// Only records the predecessor; the edge itself is created by the predecessor's
			// connectProcessorRightAfter. connectProcessor uses this link to send incoming edges
			// to the predecessor, so nothing is ordered between the pair.
			rightBefore = which;
		}
		
		/**
		 * Estabelece processador conectado diretamente posterior
		 * @param which	Qual processador esta conectado depois
		 */
		protected void connectProcessorRightAfter(ConnectedProcessor which) {
			// Sets the link and an edge this -> which. Example: A RIGHT_BEFORE B gives
			// A.rightAfter = B, edge A -> B and B.rightBefore = A.
			rightAfter = which;
			
			// Cria conexão com processador estabelecido agora
			createConnection(which);
		}
		
		/**
		 * Conecta processador atual com outro
		 * @param connected	Processador a ser conectado	
		 */
		protected void connectProcessor(ConnectedProcessor connected) {
			// Processador a ser conectado
			ConnectedProcessor whichToConnect = connected;
			
			// Se existe processador conectado diretamente depois e ele não é o processador de conexão
			if (rightAfter != null && rightAfter != whichToConnect) {
				// Edges leave from the end of a right-after chain so the pair stays adjacent.
				// Example: A right before B and A before C gives edge B -> C, order A, B, C.
				rightAfter.connectProcessor(whichToConnect); // O processador conectado para depois que conecte
				return;
			}
			
			// Se o processador a ser conectado possui um anterior direto
			if (whichToConnect.rightBefore != null) {
				// Atualiza processador
				whichToConnect = whichToConnect.rightBefore;
			}
			
			// Se não for o próprio processador
			if (whichToConnect != this) {
				// Cria conexão a partir do processador atual para o processador 'whichToConnect'
				createConnection(whichToConnect);
			}
		}
		
		/**
		 * Cria uma conexão para o processador 'ligado'
		 * @param ligado	Processador a ser ligado
		 */
		protected void createConnection(ConnectedProcessor ligado) {
			// howManyConnected counts incoming edges; walkThroughGraph appends a processor only
			// when this drops to 0.
			ligado.howManyConnected++;
			// connections holds outgoing edges, removed in insertion order; a repeated edge is
			// counted and removed twice, so the counts stay balanced.
			connections.add(ligado);
		}
		
		/**
		 * Construtor
		 * @param name
		 * @param orderRules
		 */
		protected ConnectedProcessor(String name, Collection<ProcessorOrderRule> orderRules) {
			this.name = name;
			this.orderRules = orderRules;
		}
		
		/**
		 * Construtor
		 * @param name
		 * @param fake
		 */
		protected ConnectedProcessor(String name, boolean fake) {
			// Used only for the generated "first" and "last"; orderRules stays null and is never
			// read for them, because they are not in the processors map.
			this.name = name;
			this.fake = fake;
		}
	}
	
	/**
	 * Mapeia nome de processador a processador conectado
	 */
	protected Map<String, ConnectedProcessor> processors = new HashMap<String, ConnectedProcessor>(32);
	
	/**
	 * Adiciona um processador conectado
	 * @param processor 
	 */
	protected void addConnectedProcessor(ConnectedProcessor processor) { 
		// Keyed by name: a second processor with the same name replaces the first, and the first
		// one's rules are lost.
		processors.put(processor.getName(), processor);
	}
	
	/**
	 * Processador primeiro da lista
	 */
	protected ConnectedProcessor first;
	
	/**
	 * Processador último da lista
	 */
	protected ConnectedProcessor last;
	
	/**
	 * Conecta todos os processadores de acordo com as regras
	 */
	protected void connectAllProcessors() {
		// Para todos os processadores
		for (ConnectedProcessor processor : processors.values()) {
			// Para cada regra de ordenação do processador
			for (ProcessorOrderRule orderRule : processor.getOrderRules()) {
				// Se a regra é right before
				if (orderRule.getRuleType() == ProcessorOrderRule.ProcessorOrderRuleType.RIGHT_BEFORE) {
					// Procura Processador com o nome informado na regra
					ConnectedProcessor other = processors.get(orderRule.getTarget());

					// Se o processador é encontrado
					if (other != null) {
						// Cria conexão
						processor.connectProcessorRightAfter(other);
						// Cria conexão 
						other.connectProcessorRightBefore(processor);
					}
				}
				// Se a regra é right after
				else if (orderRule.getRuleType() == ProcessorOrderRule.ProcessorOrderRuleType.RIGHT_AFTER) {
					// Procura Processador com o nome informado na regra
					ConnectedProcessor other = processors.get(orderRule.getTarget());

					// Se o processador é encontrado
					if (other != null) {
						// Cria conexão
						other.connectProcessorRightAfter(processor);
						// Cria conexão 
						processor.connectProcessorRightBefore(other);
					}
				}
			}
		}
		
		// Para todos os processadores
		for (ConnectedProcessor processor : processors.values()) {
			// Para cada regra de ordenação do processador
			for (ProcessorOrderRule orderRule : processor.getOrderRules()) {
				// Se a regra é sobre ordenação
				if (orderRule.isBefore() || orderRule.isAfter()) {
					// Procura Processador com o nome informado na regra
					ConnectedProcessor other = processors.get(orderRule.getTarget());

					// Se o processador é encontrado
					if (other != null) {
						// Se a regra diz que processador é anterior
						if (orderRule.isBefore()) {
							// Conecta processador
							processor.connectProcessor(other);
						}
						// Se a regra diz que processador é posterior
						else {
							// Conecta o processador encontrado pela regra
							other.connectProcessor(processor);
						}
					}
				}
				// Se a regra é sobre ser o primeiro
				else if (orderRule.isFirst()) {
					// Marca para ser o primeiro processador
					first = processor;
				}
				// Se a regra é se ser o ultimo
				else if (orderRule.isLast()) {
					// Marca para ser o último processador
					last = processor;
				}
			}
		}
	}
	
	/**
	 * Lista final de processadores
	 */
	protected Collection<ConnectedProcessor> result = new ArrayList<ConnectedProcessor>();
	
	/**
	 * Percorre grafo de processadores
	 * @param processor
	 */
	public void walkThroughGraph(ConnectedProcessor processor) {
		// Depth-first topological walk: each removed edge lowers the target's count, and a target
		// is appended and walked once it reaches 0, so it follows all its predecessors. Processors
		// in a cycle never reach 0 and are left out, along with everything reachable only through
		// them.
		ConnectedProcessor connected = null;
		
		// Enquanto processador tiver um processador conectado
		while ((connected = processor.removeConnection()) != null) {
			// Se o processador conectado tem 0 conexões
			if (connected.howManyConnected == 0) {
				// Adiciona processador conectado ao resultado
				result.add(connected);
				
				// Percorre processadores conectados ao 'connected'
				walkThroughGraph(connected);
			}
		}
	}
	
	/**
	 * Gera resultado final
	 */
	public void generateResult() {
		// Conecta processadores
		connectAllProcessors();
		
		// Se não foi definido primeiro processador
		if (first == null) {
			// Cria processador primeiro
			// Para ser usado apenas para completar o grafo
			first = new ConnectedProcessor("first", true);
		}

		// Se não foi definido último processador
		if (last == null) {
			// Cria processador último
			// Para ser usado apenas para completar o grafo
			last = new ConnectedProcessor("last", true);
		}

		// Para todos os processadores (para ordenar o inicio e o fim do grafo)
		for (ConnectedProcessor processor : processors.values()) {
			// Se o processador não possuir nenhum processador conectado
			if (processor.howManyConnected == 0) {
				// Se não é o primeiro da lista
				if (first != processor) {
					// O processador fica conectado logo apos o primeiro
					first.connectProcessor(processor);
				}
			}
			// Se pode ser executado no final. This holds for one without incoming edges too, so
			// that every processor comes before 'last'.
			if (processor.connections.size() == 0) {
				// Se não for o próprio processador 'last'
				if (last != processor) {
					// Faz este processador ser o anterior ao 'last'
					processor.connectProcessor(last);
				}
			}
		}
		
		// Adiciona o primeiro da lista ao resultado
		result.add(first);
		
		// Percorre processadores conectados ao primeiro
		walkThroughGraph(first);
	}
	
	
	/**
	 * Constrói lista ordenada de processadores
	 * @param loadedProcessors	Processadores
	 */
	public Collection<Processor> build(Map<String, Processor> loadedProcessors) {
		// The builder's fields are filled and never cleared, so one instance builds one list.
		Collection<Processor> processorsResult = new ArrayList<Processor>();
		
		// Only processors with at least one URL rule enter the graph; order rules naming any other
		// processor are ignored.
		synchronized (loadedProcessors) {
			// Para cada processador existente
			for (Processor processor : loadedProcessors.values()) {
				// Se o processador não ignora todas as URLs
				if (processor.getUrlRules().size() > 0) {
					// Cria processador conectado
					ConnectedProcessor connProc = new ConnectedProcessor(processor.getKey(), processor.getOrderRules());
					// Insere
					addConnectedProcessor(connProc);
				}
			}
	
			// generateResult applies RIGHT_BEFORE and RIGHT_AFTER in a first pass, because
			// connectProcessor reads those links; BEFORE and AFTER come after. With several FIRST
			// or LAST rules, the one met last in HashMap order wins. Then every processor without
			// incoming edges is placed after first, and every one without outgoing edges
			// before last.
			try {
				// Gera resultado final
				generateResult();
			}
			catch(Exception e) {
				// On failure, whatever was appended to result before the exception is still
				// returned.
				Logger.log("FATAL ERROR: Processor list build failure");
				e.printStackTrace();
			}
			
			// Para cada processador conectado na lista de resultados
			for (ConnectedProcessor processor : result) {
				// Se não for processador falso
				if (!processor.isFake()) {
					// Insere no resultado
					processorsResult.add(loadedProcessors.get(processor.getName()));
				}
			}
		}
		
		// Retorna coleção de processadores
		return processorsResult;
	}
}

package com.mitator.fdt.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A generic representation of a directed graph.
 * 
 * @param <N>
 *            A node type.
 * 
 */
public class Graph<N> {

	/**
	 * A Tuple of successors and predecessors for a node in the graph.
	 * 
	 * @param <N>
	 *            A node type
	 */
	private static class Tuple<N> {

		/**
		 * Creates an empty Tuple
		 */
		public Tuple() {
		}

		/**
		 * A Set of predecessors.
		 */
		public Set<N> predecessors = new HashSet<N>();

		/**
		 * A Set of successors.
		 */
		public Set<N> successors = new HashSet<N>();
	}

	private Map<N, Tuple<N>> edgeMap = new HashMap<N, Tuple<N>>();

	/**
	 * @return A List of nodes that are part of a cycle.
	 */
	public List<N> getNodesOnCycles() {
		List<N> result = new ArrayList<N>();
		for (N n : edgeMap.keySet()) {
			if (isCycleMember(n))
				result.add(n);
		}
		return result;
	}

	/**
	 * @param n
	 *            A node that might be a part of a cycle in the graph.
	 * @return true, if the node is a part of the cycle.
	 */
	public boolean isCycleMember(N n) {
		return getAllSuccessors(n).contains(n);
	}

	/**
	 * Adds a node to the graph.
	 * 
	 * @param node
	 *            A node.
	 */
	public void addNode(N node) {
		if (!edgeMap.containsKey(node))
			edgeMap.put(node, new Tuple<N>());
	}

	/**
	 * Adds an edge between two nodes. If the nodes don't exist yet, they will
	 * be added to the graph.
	 * 
	 * @param source
	 *            A source node
	 * @param target
	 *            A target node
	 */
	public void addEdge(N source, N target) {

		addNode(source);
		addNode(target);

		Tuple<N> tuple = edgeMap.get(source);
		tuple.successors.add(target);

		tuple = edgeMap.get(target);
		tuple.predecessors.add(source);
	}

	/**
	 * @return A List of all nodes in the graph.
	 */
	public List<N> getNodes() {
		return new ArrayList<N>(edgeMap.keySet());
	}

	/**
	 * Removes a node and its incoming and outgoing edges from the graph.
	 * 
	 * @param node
	 *            A node that should be removed.
	 */
	public void removeNode(N node) {

		removeIncomingEdges(node);

		removeOutgoingEdges(node);

		edgeMap.remove(node);
	}

	/**
	 * Removes an edge between two nodes. The nodes will remain in the graph.
	 * 
	 * @param source
	 *            A source node
	 * @param target
	 *            A target node
	 */
	public void removeEdge(N source, N target) {

		Tuple<N> tuple = edgeMap.get(source);
		if (tuple != null)
			tuple.successors.remove(target);

		tuple = edgeMap.get(target);
		if (tuple != null)
			tuple.predecessors.remove(source);
	}

	/**
	 * Removes edges that enter a node.
	 * 
	 * @param node
	 *            A node
	 */
	public void removeIncomingEdges(N node) {

		for (Map.Entry<N, Tuple<N>> entry : edgeMap.entrySet()) {
			entry.getValue().successors.remove(node);
		}

		Tuple<N> tuple = edgeMap.get(node);
		if (tuple != null)
			tuple.predecessors.clear();
	}

	/**
	 * Removes edges that leave a node.
	 * 
	 * @param node
	 *            A node
	 */
	public void removeOutgoingEdges(N node) {

		for (Map.Entry<N, Tuple<N>> entry : edgeMap.entrySet()) {
			entry.getValue().predecessors.remove(node);
		}

		Tuple<N> tuple = edgeMap.get(node);
		if (tuple != null)
			tuple.successors.clear();
	}

	/**
	 * @param node
	 *            A node
	 * @return A List of neighboring nodes.
	 */
	public List<N> getDirectSuccessors(N node) {
		Tuple<N> tuple = edgeMap.get(node);
		if (tuple == null) {
			return Collections.emptyList();
		}
		return new ArrayList<N>(tuple.successors);
	}

	private void getAllSuccessors(N node, Set<N> target) {
		for (N n : getDirectSuccessors(node)) {
			if (target.add(n))
				getAllSuccessors(n, target);
		}
	}

	/**
	 * @param node
	 *            A node
	 * @return A List with all direct and indirect successors.
	 */
	public List<N> getAllSuccessors(N node) {
		Set<N> target = new HashSet<N>();
		getAllSuccessors(node, target);
		return new ArrayList<N>(target);
	}

	/**
	 * @param node
	 *            A node
	 * @return A List of nodes with edges entering the given node.
	 */
	public List<N> getDirectPredecessors(N node) {
		Tuple<N> tuple = edgeMap.get(node);
		if (tuple == null) {
			return Collections.emptyList();
		}
		return new ArrayList<N>(tuple.predecessors);
	}

	private void getAllPredecessors(N node, Set<N> target) {
		for (N n : getDirectPredecessors(node)) {
			if (target.add(n))
				getAllPredecessors(n, target);
		}
	}

	/**
	 * @param node
	 *            A node
	 * @return All predecessors (sources) of the node.
	 */
	public List<N> getAllPredecessors(N node) {

		Set<N> target = new HashSet<N>();
		getAllPredecessors(node, target);
		return new ArrayList<N>(target);

	}

}

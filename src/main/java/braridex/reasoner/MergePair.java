package braridex.reasoner;

/**
 * A pair of nodes that a max rule may merge.
 */
public class MergePair {
	public Node x;
	public Node y;
	
	public MergePair ( Node x, Node y ) {
		this.x = x;
		this.y = y;
	}
}

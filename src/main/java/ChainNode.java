/**
 * Singly linked list node holding one Item and a link to the following node.
 */
final class ChainNode
{
  ChainNode next = null;
  Item target = null;
  
  public ChainNode(Item target) { this.target = target; }
  
}

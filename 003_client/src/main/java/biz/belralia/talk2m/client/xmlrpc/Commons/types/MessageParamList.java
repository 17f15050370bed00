/*
 * A linked list of strings that is built from an XML-RPC array or an Iterable and handed back as a
 * plain Object array.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class MessageParamList extends LinkedList<String> {

  public MessageParamList() {

  }

  /**
   * Non-array input gives an empty list. Null elements are kept, and any element that is not a
   * String throws ClassCastException.
   */
  public MessageParamList(Object obj) {
    if (!(obj instanceof Object[])) {
      return ;
    }
    Object[] list = (Object[]) (Object[]) obj;
    for (Object i : list) {
      this.add((String) i);
    }
  }

  public MessageParamList(Iterable items) {
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      this.add((String) iterator.next());
    }
  }

  /**
   * LinkedList.toArray returns a new array, so changing it does not change this list.
   */
  public Object[] toXmlRpcObj() {
    return this.toArray();
  }

  public String toString() {
    return Arrays.toString(this.toArray());
  }

}

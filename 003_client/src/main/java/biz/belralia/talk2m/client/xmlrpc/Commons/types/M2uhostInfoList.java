/*
 * Builds a linked list of M2uHostInfo from an XML-RPC array or any Iterable, wrapping each raw
 * element with the M2uHostInfo constructor. It turns back into a list of per-element XML-RPC
 * objects.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class M2uhostInfoList extends LinkedList<M2uHostInfo> {

  public M2uhostInfoList() {

  }

  /**
   * A non-array argument, including null, yields an empty list without error.
   */
  public M2uhostInfoList(Object obj) {
    if (!(obj instanceof Object[])) {
      return ;
    }
    Object[] list = (Object[]) (Object[]) obj;
    for (Object i : list) {
      this.add(new M2uHostInfo(i));
    }
  }

  /**
   * A null argument throws NullPointerException when its iterator is requested.
   */
  public M2uhostInfoList(Iterable items) {
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      this.add(new M2uHostInfo(iterator.next()));
    }
  }

  /**
   * Null entries stay null at the same position, so indexes in the result match the list.
   */
  public List toXmlRpcObj() {
    List result = new LinkedList();

    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      M2uHostInfo ele = (M2uHostInfo) iter.next();
      if (ele == null) {
        result.add(null);
      } else {
        result.add(ele.toXmlRpcObj());
      }
    }

    return result;
  }

  public String toString() {
    return Arrays.toString(this.toArray());
  }

}

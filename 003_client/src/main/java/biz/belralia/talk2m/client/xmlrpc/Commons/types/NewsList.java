/*
 * Builds a linked list of News from an XML-RPC array or any Iterable, wrapping each raw element
 * with the News constructor. It converts back into a list of per-element XML-RPC objects.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NewsList extends LinkedList<News> {

  public NewsList() {

  }

  /**
   * A non-array argument, including null, yields an empty list. Each array element, including a
   * null one, is passed to the News constructor.
   */
  public NewsList(Object obj) {
    if (!(obj instanceof Object[])) {
      return ;
    }
    Object[] list = (Object[]) (Object[]) obj;
    for (Object i : list) {
      this.add(new News(i));
    }
  }

  /**
   * A null argument throws NullPointerException when its iterator is requested.
   */
  public NewsList(Iterable items) {
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      this.add(new News(iterator.next()));
    }
  }

  /**
   * Null entries are copied as null at the same position, so the result has the same length and
   * order as the list.
   */
  public List toXmlRpcObj() {
    List result = new LinkedList();

    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      News ele = (News) iter.next();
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

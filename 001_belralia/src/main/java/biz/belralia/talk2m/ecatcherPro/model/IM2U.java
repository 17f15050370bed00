/*
 * Declares list, add, update and delete operations on M2U host entries. Add and update take the
 * M2uHostParam that M2UData.toParam builds, while deletion takes only the id.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.ArrayList;

public interface IM2U {
    ArrayList<M2UData> getList()throws EcatcherFatalException, DisplayableException;
    void add( M2uHostParam data)throws EcatcherFatalException, DisplayableException;
    void update(M2uHostParam data)throws EcatcherFatalException, DisplayableException;
    void del(int m2uId)throws EcatcherFatalException, DisplayableException;
}

/*
 * Caches account financial data fetched over XML-RPC: the transaction list, remaining credit,
 * current-month consumption and contract records. It notifies Observable observers when cached
 * values change. Every remote call first takes a token from mainModel and runs inside
 * synchronized(rpcFactory), so calls sharing that factory are serialized. Credit and consumption
 * are kept for one hour along with their fetch times, while transactions and contracts stay until
 * clearCache or an explicit refetch. XmlRpcException and Base64 decoding failures go to
 * ErrorManager.translateAndThrow, and the fallback value returned after that call (0.0 or null) is
 * reached only if it returns.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IFinancial;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.XmlRpcException;

public class Financial extends Observable implements IFinancial {
    
    /**
     * Holds a currency string and a credit amount in final fields; nothing in Financial creates or
     * reads one.
     */
    public static class CreditInfo {
        public final String currency;
        public final double credit;
        
        public CreditInfo(String currency, double credit) {
            this.currency = currency;
            this.credit = credit;
        }
    }
    
    private static final Logger logger = Logger.getLogger(Financial.class);

    private IModel mainModel;
    private IAccountsFactory rpcFactory;
    /**
     * null means never fetched; getTransactions and getReports call fetchAll when they find null
     * here.
     */
    private List<TransactionInfo> transactions = null;
    private ConcurrentMap<Integer, ContractInfo> contractInfoMap = new ConcurrentHashMap<Integer, ContractInfo>();
    /**
     * 0 means no current contract id is known yet, so getCurrentContract repeats the remote lookup
     * on every call while it stays 0.
     */
    private int currentContractId = 0;

    private Double currentMonthConsumption = null;
    /**
     * Time of the last successful consumption fetch; a value older than one hour is fetched again.
     */
    private Calendar currentMonthConsumptionFecthDate = null;
    
    private Double remainingCredit = null;
    private Calendar remainingCreditFetchDate = null;

    public Financial(IModel mainModel) {
        this.mainModel = mainModel;
        this.rpcFactory = mainModel.getRpcFactories().getRpcAccountsFactory();
    }
    
    /**
     * Resets every cache so the next getter goes back to the server. setChanged only raises the
     * flag, and observers hear about it at the next notifyObservers call.
     */
    public void clearCache() {
        transactions = null;
        contractInfoMap = new ConcurrentHashMap<Integer, ContractInfo>();
        currentContractId = 0;
        currentMonthConsumption = null;
        currentMonthConsumptionFecthDate = null;
        remainingCredit = null;
        remainingCreditFetchDate = null;
        setChanged();
    }

    /**
     * useCache false forces fetchAll. The returned list is a copy, so callers can add or remove
     * entries without touching the cache, though the TransactionInfo objects themselves are
     * shared.
     */
    public List<TransactionInfo> getTransactions(boolean useCache)
            throws EcatcherFatalException, DisplayableException {
        if (transactions == null || ! useCache) {
            fetchAll();
        }
        return new ArrayList<TransactionInfo>(transactions);
    }
    
    public void fetchAll() throws EcatcherFatalException, DisplayableException {
        try {
            logger.debug("--> Financial.fecthAll()");
            synchronized (rpcFactory) {
                String token = mainModel.getToken();
                ListType transacList = rpcFactory.getFinancialTransactionInstance().getList(token);
                // Compares the server ids with the cached ids as multisets. Cached [3,5] and
                // server [5,3] match, so nothing more is fetched, while server [3,5,7] triggers
                // getInfos for all three ids. A transaction whose details change while the id set
                // stays the same is therefore not reloaded.
                if (transactions != null) {
                    Collection cachedIds = CollectionUtils.collect(transactions, new Transformer() {
                        @Override
                        public Object transform(Object t) {
                            return ((TransactionInfo) t).getId();
                        }
                    });
                    if (CollectionUtils.isEqualCollection(transacList, cachedIds)) {
                        // no need to fetch anything
                        return;
                    }
                }
                // The early return above skips setChanged and notifyObservers; the finally block
                // still logs the exit.
                TransactionInfoList infolist = rpcFactory.getFinancialTransactionInstance().getInfos(token, transacList);
                transactions = new ArrayList<TransactionInfo>(infolist);
                setChanged();
            }
            // Runs after the lock is released, so observer callbacks do not run while rpcFactory
            // is held; it notifies only if setChanged was called.
            notifyObservers(this);
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        } finally {
            logger.debug("<-- Financial.fecthAll()");
        }
    }
    
    public double getRemainingCredit(boolean useCache) throws EcatcherFatalException, DisplayableException {
        Calendar oneHourAgo = Calendar.getInstance();
        oneHourAgo.add(Calendar.HOUR, -1) ;
        // Refetches when nothing is cached, when the fetch time is unknown or older than one hour,
        // or when useCache is false. For example, with a fetch at 10:05, a call at 11:10 refetches
        // while one at 10:50 uses the cache.
        if (remainingCredit == null || remainingCreditFetchDate == null || remainingCreditFetchDate.before(oneHourAgo) || ! useCache) {
            String token = mainModel.getToken();
            try {
                synchronized(rpcFactory) {
                    Double newCredit = rpcFactory.getFinancialTransactionInstance().getRemainingCredit(token);
                    // setRemainingCredit stores the fetch time and notifies observers only if the
                    // value differs.
                    setRemainingCredit(newCredit);
                }
            } catch (XmlRpcException e) {
                ErrorManager.translateAndThrow(e);
                return 0.0;
            }
            // Usually does nothing, because setRemainingCredit already notified and
            // notifyObservers clears the changed flag.
            notifyObservers(this);
        }
        return remainingCredit;
        
    }

    public void setRemainingCredit(Double credit) {
        // Marks a change only when exactly one of the old and new values is null, or when both are
        // set and not equal. 10.0 replaced by 10.0 marks nothing, and null replaced by 5.0 marks a
        // change. The fetch time is refreshed in every case, which restarts the one-hour cache.
        if (credit != null && remainingCredit == null || credit == null && remainingCredit != null || (credit!= null && remainingCredit != null && ! credit.equals(remainingCredit))) {
            setChanged();
        }
        remainingCredit = credit;
        remainingCreditFetchDate = Calendar.getInstance();
        notifyObservers(this);
    }
    
    /**
     * If no open contract is found the id stays 0, so get returns null unless a contract with id 0
     * is stored, and the next call tries again.
     */
    public ContractInfo getCurrentContract() throws EcatcherFatalException, DisplayableException {
        if (currentContractId == 0) {
            currentContractId = fetchCurrentContractId();
        }
        return contractInfoMap.get(currentContractId);
    }
    
    private int fetchCurrentContractId() throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized(rpcFactory) {
                ContractInfo info = rpcFactory.getContractInstance().getCurrentInfo(token);
                // Adds the current contract to the map, which may already hold records loaded by
                // fetchAllContract.
                contractInfoMap.put(info.getId(), info);
                setChanged();
                notifyObservers(this);
                return info.getId();
            }
        } catch (XmlRpcException e) {
            // no current, retry after fecthing all
            fetchAllContract();
            // Fallback when getCurrentInfo fails: load every contract and take one without an end
            // date. This path does not notify observers, and it yields 0 if no contract is open.
            return getCurrentContractId();
        }
    }
    
    /**
     * Picks the first contract with a null end date in the map's iteration order, which
     * ConcurrentHashMap does not define, so with several open contracts the choice is not fixed.
     */
    private int getCurrentContractId() {
        for (ContractInfo info : contractInfoMap.values()) {
            if (info.getEnddate() == null) {
                return info.getId();
            }
        }
        return 0;
    }
    
    private void fetchAllContract() throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized(rpcFactory) {
                ListType list = rpcFactory.getContractInstance().getList(token);
                // A new map replaces the old one before the loop, so contracts missing from the
                // server list disappear. One getInfo call is made per id, and every list element
                // must be an Integer.
                contractInfoMap = new ConcurrentHashMap<Integer, ContractInfo>();
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    int id = (Integer) iterator.next();
                    ContractInfo info = rpcFactory.getContractInstance().getInfo(token, id);
                    contractInfoMap.put(info.getId(), info);
                }
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    public byte[] getPdfDocument(TransactionInfo info) throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        byte[] buffer = null;
        try {
            synchronized(rpcFactory) {
                String doc = rpcFactory.getFinancialTransactionInstance().getDoc(token, info.getId());
                // A null document gives a null result; otherwise the Base64 text is decoded into
                // the raw PDF bytes.
                if (doc != null) {
                    buffer = Base64.decode(doc);
                }
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        } catch (Base64.DecodingException e) {
            ErrorManager.translateAndThrow(e);
        }
        return buffer;
    }

    public String getXmlDocument(TransactionInfo info) throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized(rpcFactory) {
                return rpcFactory.getFinancialTransactionInstance().getXmlDoc(token, info.getId());
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
        // Reached only when translateAndThrow returns instead of throwing.
        return null;
    }
    
    public String getCsvDocument(TransactionInfo info) throws EcatcherFatalException, DisplayableException {
        String token = mainModel.getToken();
        try {
            synchronized(rpcFactory) {
                return rpcFactory.getFinancialTransactionInstance().getCsvDoc(token, info.getId());
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
        return null;    
    }

    @Override
    public Double getCurrentMonthConsumption() throws EcatcherFatalException, DisplayableException {
        Calendar oneHourAgo = Calendar.getInstance();
        oneHourAgo.add(Calendar.HOUR, -1);
        // Unlike getRemainingCredit, there is no way to bypass the one-hour cache.
        if (currentMonthConsumption == null
                || currentMonthConsumptionFecthDate == null
                || currentMonthConsumptionFecthDate.before(oneHourAgo)) {

            // Marks a change only when an earlier value is being replaced, even if the new value
            // turns out equal, so a first fetch is not announced. The flag is raised before the
            // remote call and stays raised if that call fails.
            if (currentMonthConsumption != null) {
                setChanged();
            }
            String token = mainModel.getToken();
            try {
                synchronized (rpcFactory) {
                    currentMonthConsumption = rpcFactory.getFinancialTransactionInstance().getCurrentMonthConsumption(token);
                    currentMonthConsumptionFecthDate = Calendar.getInstance();
                }
                notifyObservers(this);
            } catch (XmlRpcException e) {
                ErrorManager.translateAndThrow(e);
                return 0.0;
            }
        }
        return currentMonthConsumption;
    }

    @Override
    public byte[] getCurrentMonthPdfReport() throws EcatcherFatalException,
            DisplayableException {
        String token = mainModel.getToken();
        byte[] buffer = null;
        try {
            synchronized(rpcFactory) {
                String doc = rpcFactory.getFinancialTransactionInstance().getCurrentMonthInfo(token);
                if (doc != null) {
                    buffer = Base64.decode(doc);
                }
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        } catch (Base64.DecodingException e) {
            ErrorManager.translateAndThrow(e);
        }
        return buffer;
    }

    @Override
    public Collection<TransactionInfo> getReports() throws EcatcherFatalException,
            DisplayableException {
        // Uses the cached transactions however old they are; only a missing list triggers
        // fetchAll.
        if (transactions == null) {
            fetchAll();
        }
        // CollectionUtils.select builds a new collection of the transactions whose invoice id
        // starts with "MS"; entries with a null invoice id are left out.
        Collection reports = CollectionUtils.select(transactions, new Predicate() {
            @Override
            public boolean evaluate(Object tr) {
                String invoiceId = ((TransactionInfo) tr).getInvoiceId();
                return invoiceId != null && invoiceId.startsWith("MS");
            }
        });
        return reports;
    }
}

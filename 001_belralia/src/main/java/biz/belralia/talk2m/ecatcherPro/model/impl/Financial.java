/*
 * Wraps the remote financial-transaction service with a small in-memory cache. Transaction
 * details, remaining credit and current-month consumption are fetched over XML-RPC using the main
 * model's session token, then kept in fields until they are cleared or go stale. Every remote call
 * made here runs inside a lock on the shared accounts factory, so this class sends them one at a
 * time. Document getters skip the cache and return either Base64-decoded bytes or raw XML/CSV
 * text. XML-RPC and decoding failures go to ErrorManager for translation, and cache refreshes end
 * in listener notification.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.IAccountsFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IFinancial;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.annotation.CheckForNull;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Manages all financial functions.
 *
 */
public class Financial implements IFinancial
{
	// --------------------------------------------------------------------------
	// Private fields
	// --------------------------------------------------------------------------

	private IModel mainModel;
	/**
	 * Taken once from the main model's factories at construction; it is also the monitor that
	 * every remote call in this class locks on.
	 */
	private IAccountsFactory rpcFactory;
	private static final Logger logger = LogManager.getLogger( Financial.class );

	// Cache param
	private List<TransactionInfo> transactions = null;
	/**
	 * Null means not fetched yet or cleared; paired with its fetch time, it is reused for up to an
	 * hour.
	 */
	private Double currentMonthConsumption = null;
	private Calendar currentMonthConsumptionFecthDate = null;
	/**
	 * Same caching rule as the consumption value; null means it must be fetched from the service.
	 */
	private Double remainingCredit = null;
	private Calendar remainingCreditFetchDate = null;
	/**
	 * Exposed through a Lombok-generated getter so outside code can register change listeners.
	 */
	private @Getter PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	// --------------------------------------------------------------------------
	// Public classes
	// --------------------------------------------------------------------------

	public static class CreditInfo
	{
		/**
		 * Both fields are final and set only by the constructor, so a CreditInfo never changes
		 * after it is built.
		 */
		public final String currency;
		public final double credit;
		
		public CreditInfo(String currency, double credit)
		{
			this.currency = currency;
			this.credit = credit;
		}		
	}
	
	// --------------------------------------------------------------------------
	// Constructor / Destructor
	// --------------------------------------------------------------------------

	public Financial( IModel mainModel )
	{
		this.mainModel = mainModel;
		this.rpcFactory = mainModel.getRpcFactories().getRpcAccountsFactory();
	}

	// --------------------------------------------------------------------------
	// Public methods
	// --------------------------------------------------------------------------

	public void clearCache()
	{
		// Timestamps are cleared along with the values, so the next getter call fails both the
		// null check and the one-hour age check and goes back to the service.
		transactions = null;
		currentMonthConsumption = null;
		currentMonthConsumptionFecthDate = null;
		remainingCredit = null;
		remainingCreditFetchDate = null;
	}

	public boolean isCacheCleared()
	{
		// Any single null counts as cleared, so a half-filled cache (credit fetched but no
		// transactions yet) still reports true.
		return transactions == null
		    || currentMonthConsumption == null
		    || currentMonthConsumptionFecthDate == null
		    || remainingCredit == null
		    || remainingCreditFetchDate == null;
	}

	@Override
	public List<TransactionInfo> getTransactions(boolean useCache) throws EcatcherFatalException, DisplayableException
	{
		// Passing useCache=false forces fetchAll even when a list is already held.
		if (transactions == null || !useCache)
		{
			fetchAll();
		}

		// Copy the list for thread safety and return
		return new ArrayList<>(transactions);
	}

	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException
	{
		try
		{
			logger.debug("--> Financial.fecthAll()");
			synchronized(rpcFactory)
			{
				String token = mainModel.getToken();
				// The service first returns only the ids; full details are requested only when
				// these differ from the cached ones.
				ListType transacList = rpcFactory.getFinancialTransactionInstance().getList(token);
				if (transactions != null)
				{
					Collection<Integer> cachedIds = CollectionUtils.collect(transactions, t -> t.getId());
					// Compares the ids as multisets, ignoring order. Cached ids [3,1] against
					// service ids [1,3] match, so the method returns early: no detail request and
					// no notification, though the finally block still logs.
					if (CollectionUtils.isEqualCollection(transacList, cachedIds))
					{
						return;
					}
				}
				TransactionInfoList infolist = rpcFactory.getFinancialTransactionInstance().getInfos(token, transacList);
				// The fresh details replace the whole cache, so transactions the service no longer
				// lists drop out too.
				transactions = new ArrayList<>(infolist);
			}
			// Reached only after a detail refresh, and outside the lock.
			notifyListeners();
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		finally
		{
			logger.debug("<-- Financial.fecthAll()");
		}
	}

	@Override
	public double getRemainingCredit(boolean useCache) throws EcatcherFatalException, DisplayableException
	{
		// If the cache is empty or if it is older than 1h refetch from Talk2m
		Calendar oneHourAgo = Calendar.getInstance();
		// With one hour subtracted, a value fetched at 10:05 is still served at 11:04 but is
		// refetched at 11:06.
		oneHourAgo.add(Calendar.HOUR, -1);
		if (remainingCredit == null
		    || remainingCreditFetchDate == null
		    || remainingCreditFetchDate.before(oneHourAgo)
		    || !useCache)
		{
			String token = mainModel.getToken();

			try
			{
				synchronized(rpcFactory)
				{
					final Double newCredit = rpcFactory.getFinancialTransactionInstance().getRemainingCredit(token);
					// Goes through setRemainingCredit so the fetch time is stamped and listeners
					// are notified, the same as for values set from outside.
					setRemainingCredit(newCredit);
				}
			}
			catch (XmlRpcException e)
			{
				ErrorManager.translateAndThrow(e);
				// Returned only if translateAndThrow comes back normally; the float literal widens
				// to 0.0.
				return 0f;
			}

		}
		return remainingCredit;
	}

	@Override
	public void setRemainingCredit(Double credit)
	{
		boolean changed = false;
		// changed is true when the value goes from null to non-null, from non-null to null, or
		// between two unequal values. Double.equals compares exactly, so 12.5 followed by 12.5
		// counts as unchanged.
		if (credit != null && remainingCredit == null
		    || credit == null && remainingCredit != null
		    || credit != null && remainingCredit != null && !credit.equals(remainingCredit))
		{
			changed = true;
		}
		remainingCredit = credit;
		// The fetch time is restamped even when the value is unchanged, which restarts the
		// one-hour window.
		remainingCreditFetchDate = Calendar.getInstance();
		// The notification flag is true when the value changed or when any cache field is still
		// null.
		notifyListeners(isCacheCleared() || changed);
	}

	@CheckForNull
	@Override
	public byte[] getPdfDocument(TransactionInfo info)
	    throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// No document selector is passed here; getPdfFinDocument and getPdfLogDocument
				// pass 2 and 4 instead.
				String doc = rpcFactory.getFinancialTransactionInstance().getDoc(token, info.getId());
				if (doc != null)
				{
					// The service sends the document as Base64 text, and decoding it yields raw
					// bytes. A null doc skips this and reaches the final return null.
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			// Malformed Base64 goes through the same translation as transport errors.
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}
	
	@CheckForNull
	@Override
	public byte[] getPdfFinDocument(TransactionInfo info)
	    throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Identical to getPdfDocument apart from the extra selector value 2.
				String doc = rpcFactory.getFinancialTransactionInstance().getDoc(token, info.getId(), Integer.valueOf(2));
				if (doc != null)
				{
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}
	
	@CheckForNull
	@Override
	public byte[] getPdfLogDocument(TransactionInfo info)
	    throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Identical to getPdfDocument apart from the extra selector value 4.
				String doc = rpcFactory.getFinancialTransactionInstance().getDoc(token, info.getId(), Integer.valueOf(4));
				
				if (doc != null)
				{
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@CheckForNull
	@Override
	public String getXmlDocument(TransactionInfo info)
			throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// The text is returned exactly as received, with no decoding, and the return
				// happens while the lock is still held.
				return rpcFactory.getFinancialTransactionInstance().getXmlDoc(token, info.getId());
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@CheckForNull
	@Override
	public String getCsvDocument(TransactionInfo info)
			throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Same pattern as getXmlDocument, asking for CSV text instead.
				return rpcFactory.getFinancialTransactionInstance().getCsvDoc(token, info.getId());
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@Override
	public Double getCurrentMonthConsumption() throws EcatcherFatalException, DisplayableException
	{
		// If the cache is empty or if it is older than 1h refetch from Talk2m
		Calendar oneHourAgo = Calendar.getInstance();
		oneHourAgo.add(Calendar.HOUR, -1);
		boolean changed = false;
		// Uses the same one-hour rule as remaining credit, but there is no useCache flag; only
		// clearCache or age triggers a refetch.
		if (currentMonthConsumption == null
		    || currentMonthConsumptionFecthDate == null
		    || currentMonthConsumptionFecthDate.before(oneHourAgo))
		{
			// changed is set whenever an earlier value existed, whatever the new value turns out
			// to be.
			if (currentMonthConsumption != null)
			{
				changed = true;
			}
			String token = mainModel.getToken();

			try
			{
				synchronized(rpcFactory)
				{
					currentMonthConsumption = rpcFactory.getFinancialTransactionInstance().getCurrentMonthConsumption(token);
					currentMonthConsumptionFecthDate = Calendar.getInstance();
				}
				// Listeners are notified outside the lock, after both the value and its timestamp
				// are updated.
				notifyListeners(isCacheCleared() || changed);
			}
			catch (XmlRpcException e)
			{
				ErrorManager.translateAndThrow(e);
				// Returned only if translateAndThrow comes back normally.
				return 0.0;
			}
		}
		return currentMonthConsumption;
	}

	@CheckForNull
	@Override
	public byte[] getCurrentMonthPdfReport() throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Unlike the per-transaction documents, the monthly report needs only the token.
				String doc = rpcFactory.getFinancialTransactionInstance().getCurrentMonthInfo(token);
				if (doc != null)
				{
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@CheckForNull
	@Override
	public byte[] getCurrentMonthPdfFinReport() throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Same as getCurrentMonthPdfReport with selector 2 added.
				String doc = rpcFactory.getFinancialTransactionInstance().getCurrentMonthInfo(token, Integer.valueOf(2));
				if (doc != null)
				{
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@CheckForNull
	@Override
	public byte[] getCurrentMonthPdfLogReport() throws EcatcherFatalException, DisplayableException
	{
		String token = mainModel.getToken();

		try
		{
			synchronized(rpcFactory)
			{
				// Same as getCurrentMonthPdfReport with selector 4 added.
				String doc = rpcFactory.getFinancialTransactionInstance().getCurrentMonthInfo(token, Integer.valueOf(4));
				if (doc != null)
				{
					return Base64.decode(doc);
				}
			}
		}
		catch (XmlRpcException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		catch (Base64.DecodingException e)
		{
			ErrorManager.translateAndThrow(e);
		}
		return null;
	}

	@Override
	public Collection<TransactionInfo> getReports() throws EcatcherFatalException, DisplayableException
	{
		// Always checks the id list first so the filter runs on current data; fetchAll keeps the
		// cached details when the ids match.
		fetchAll();
		Collection<TransactionInfo> reports = CollectionUtils.select(transactions,
				tr -> {
					String invoiceId = tr.getInvoiceId();
					// Keeps only transactions whose invoice id starts with "MS", and null ids are
					// excluded. For example, ids MS-10, INV-3 and null give one report.
					return invoiceId != null && invoiceId.startsWith("MS");
				} );
		return reports;
	}

}

package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;
import java.util.List;

/**
 * Extends IObservable (and so IListenable): observers and property change listeners are both told of
 * changes. Every method except setRemainingCredit declares EcatcherFatalException and
 * DisplayableException. getRemainingCredit returns a primitive double, while setRemainingCredit
 * takes a Double, so passing null there fails on unboxing wherever the value is later read as a
 * double. getCurrentMonthConsumption returns a Double computed from the cached transactions, so
 * its value follows the state of that cache rather than a fresh server fetch. The three report
 * getters each take a whole TransactionInfo, even though the parameter is named operationNumber.
 * getReports and getCurrentMonthPdfReport rely on the same transaction data as getTransactions.
 */
public interface IFinancial extends IObservable {

	/**
	 * Fetches the transactions from the server; the listeners are told when they changed.
	 */
	public abstract void fetchAll() throws EcatcherFatalException, DisplayableException;

	/**
	 * Return the possibly cached remaining credit on the actual contract.
	 * 
	 * @param useCache
	 *            false to fetch the remaining credit from the server even when a
	 *            recent one is cached; a missing or older than one hour value is
	 *            fetched anyway.
	 * @return Any up to date remaining credit
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public abstract double getRemainingCredit(final boolean useCache)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Return the possibly cached transactions, or retrieve them from the
	 * server.
	 * 
	 * @param useCache
	 *            false to fetch the list of transactions from the server even
	 *            when it is cached
	 * @return Any up to date list of transaction
	 * @throws DisplayableException
	 *             if the list of transaction is not cached and that the server
	 *             throw some error.
	 * @throws EcatcherFatalException
	 */
	public abstract List<TransactionInfo> getTransactions(
			final boolean useCache) throws EcatcherFatalException,
			DisplayableException;

	/**
	 * Retrieve the PDF version of the operation report.
	 * 
	 * @param operationNumber
	 * @return the binary version of the PDF report
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract byte[] getPdfDocument(
			final TransactionInfo operationNumber)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the PDF financial report of the operation.
	 */
	public abstract byte[] getPdfFinDocument(final TransactionInfo operationNumber)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the PDF log report of the operation.
	 */
	public abstract byte[] getPdfLogDocument(final TransactionInfo operationNumber)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the CSV version of the operation report.
	 * 
	 * @param operationNumber
	 * @return the text version of the CSV report
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract String getCsvDocument(final TransactionInfo operationNumber)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the XML version of the operation report.
	 * 
	 * @param operationNumber
	 * @return a string representing an XML
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract String getXmlDocument(final TransactionInfo operationNumber)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Compute locally for this current month, based on the cached
	 * transactions, the consumed credit in the form of a {@link Double}
	 * number.
	 * 
	 * @return negative the number of consumed credit for , positive otherwise
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public abstract Double getCurrentMonthConsumption()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Return the set of {@link TransactionType#Report} transactions and their
	 * dates only
	 * 
	 * @return reports infos
	 * @throws DisplayableException
	 *             if transaction list cannot be fetched
	 * @throws EcatcherFatalException
	 */
	public abstract Collection<TransactionInfo> getReports()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Refresh the current remaining credit with a value
	 * 
	 * @param value
	 *            new value
	 */
	public void setRemainingCredit(final Double value);

	/**
	 * Retrieve the PDF report of the current month.
	 */
	public abstract byte[] getCurrentMonthPdfReport()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the PDF financial report of the current month.
	 */
	public abstract byte[] getCurrentMonthPdfFinReport()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Retrieve the PDF log report of the current month.
	 */
	public abstract byte[] getCurrentMonthPdfLogReport()
			throws EcatcherFatalException, DisplayableException;

}

package com.solritra.bankitdmr;

/**
 * The BankIT transaction report: the transaction search of BankITRefund (BankIT_TransactionReport),
 * whose results BankITRefundStatus shows with each transaction's status check.
 */
public class BankITReport extends BankITRefund {
}

package com.valdavio.holoo.utils;

// ordinals are stored in the database (SmsImport.state/type, AccountDetails.TargetType): keep the order
public class Common {
    public enum SMSState {UNREGISTERED, REGISTERED, TEMPORARY_DELETED}

    public enum TransactionOperation {INCOME, OUTCOME}

    public enum TargetType {NONE, TRANSACTION, CHECK, ACCOUNT_CREDIT, TRANSFER, LOAN_PAYMENT, SMS}
}

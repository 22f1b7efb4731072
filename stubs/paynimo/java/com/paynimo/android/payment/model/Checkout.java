/*
 * Stand-in for the payment gateway's SDK class of the same name. It takes no payment: it carries
 * the checkout request the app builds and the response that the stand-in PaymentModesActivity
 * fills in.
 */
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A checkout request and its response. It travels to PaymentModesActivity and back under the
 * intent extra "checkoutData", so it and everything it holds is Serializable.
 */
public class Checkout implements Serializable {

    private final MerchantRequestPayload merchantRequestPayload = new MerchantRequestPayload();
    private final MerchantResponsePayload merchantResponsePayload = new MerchantResponsePayload();

    public void setMerchantIdentifier(String merchantIdentifier) {
        merchantRequestPayload.merchantIdentifier = merchantIdentifier;
    }

    public void setTransactionIdentifier(String identifier) {
        merchantRequestPayload.transaction.identifier = identifier;
    }

    public void setTransactionReference(String reference) {
        merchantRequestPayload.transaction.reference = reference;
    }

    public void setTransactionType(String type) {
        merchantRequestPayload.transaction.type = type;
    }

    public void setTransactionSubType(String subType) {
        merchantRequestPayload.transaction.subType = subType;
    }

    public void setTransactionCurrency(String currency) {
        merchantRequestPayload.transaction.currency = currency;
    }

    public void setTransactionAmount(String amount) {
        merchantRequestPayload.transaction.amount = amount;
    }

    public void setTransactionDateTime(String dateTime) {
        merchantRequestPayload.transaction.dateTime = dateTime;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        merchantRequestPayload.consumerIdentifier = consumerIdentifier;
    }

    public void setConsumerAccountNo(String consumerAccountNo) {
        merchantRequestPayload.consumerAccountNo = consumerAccountNo;
    }

    /** Adds one cart line; its eight values are kept in the order given. */
    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount,
                            String sKU, String description, String providerIdentifier,
                            String commissionAmount, String reference) {
        merchantRequestPayload.cartItems.add(new String[]{identifier, amount,
                surchargeOrDiscountAmount, sKU, description, providerIdentifier,
                commissionAmount, reference});
    }

    public void setCartDescription(String cartDescription) {
        merchantRequestPayload.cartDescription = cartDescription;
    }

    /** The request as set through the setters above. */
    public MerchantRequestPayload getMerchantRequestPayload() {
        return merchantRequestPayload;
    }

    /** The gateway's answer; all values stay null until PaymentModesActivity fills them. */
    public MerchantResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    /** What the app sends: merchant, transaction, consumer and cart. */
    public static class MerchantRequestPayload implements Serializable {
        private String merchantIdentifier, consumerIdentifier, consumerAccountNo, cartDescription;
        private final List<String[]> cartItems = new ArrayList<String[]>();
        private final Transaction transaction = new Transaction();

        public Transaction getTransaction() {
            return transaction;
        }
    }

    /** The requested transaction. */
    public static class Transaction implements Serializable {
        private String identifier, reference, type, subType, currency, amount, dateTime;

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        /** The merchant's transaction identifier (the app's order id). */
        public String getIdentifier() {
            return identifier;
        }

        public String getAmount() {
            return amount;
        }

        public String getDateTime() {
            return dateTime;
        }
    }

    /** What the gateway answers. */
    public static class MerchantResponsePayload implements Serializable {
        private String merchantTransactionIdentifier;
        private final PaymentMethod paymentMethod = new PaymentMethod();

        public String getMerchantTransactionIdentifier() {
            return merchantTransactionIdentifier;
        }

        public void setMerchantTransactionIdentifier(String merchantTransactionIdentifier) {
            this.merchantTransactionIdentifier = merchantTransactionIdentifier;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }

    /** The means of payment the answer names. */
    public static class PaymentMethod implements Serializable {
        /**
         * Nothing sets these two fields in this stub, so their getters always return null. The SDK
         * fills them from the gateway's reply.
         */
        private String bankSelectionCode, instrumentAliasName;
        private final PaymentTransaction paymentTransaction = new PaymentTransaction();

        public String getBankSelectionCode() {
            return bankSelectionCode;
        }

        public String getInstrumentAliasName() {
            return instrumentAliasName;
        }

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }

    /** The outcome of the payment: "0300" in statusCode means paid. */
    public static class PaymentTransaction implements Serializable {
        /**
         * bankReferenceIdentifier, refundIdentifier and balanceAmount have no setter in this stub,
         * so they always read null. The SDK fills them from the gateway's reply.
         */
        private String statusCode, statusMessage, errorMessage, amount, dateTime, identifier,
                bankReferenceIdentifier, refundIdentifier, balanceAmount;
        private final Instruction instruction = new Instruction();

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        /** The gateway's own identifier of the payment. */
        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getBankReferenceIdentifier() {
            return bankReferenceIdentifier;
        }

        public String getRefundIdentifier() {
            return refundIdentifier;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public Instruction getInstruction() {
            return instruction;
        }
    }

    /** A standing-instruction mandate; the stand-in never sets one up, so all values stay null. */
    public static class Instruction implements Serializable {
        private String id, statusCode, errorcode;

        public String getId() {
            return id;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getErrorcode() {
            return errorcode;
        }
    }
}

package com.elteza.sdk.inner.base;

/**
 * A purchase the game asks for: its own order, the price in yuan, and the order id the server
 * gives it.
 */
public class PayParam {
    private String cpOrder;
    private String price;
    private String orderId;

    public PayParam(String cpOrder, String price) {
        this.cpOrder = cpOrder;
        this.price = price;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

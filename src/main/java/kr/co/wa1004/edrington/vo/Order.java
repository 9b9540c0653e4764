package kr.co.wa1004.edrington.vo;

/**
 * One row of a read list: a product or a serial, with its count or status.
 */
public class Order {

    private String orderName;
    private String orderStatus;
    private String di;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getdi() {
        return di;
    }

    public void setdi(String di) {
        this.di = di;
    }
}

/*
 * Holds one order's fields, each written through its own setter. Status is the only field with a
 * getter, so it is the one value other code can read back from an order.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * An order read from /business/user/trans/get by WxPaymentService.
 */
public class Order {
    private int id;
    private String name;
    private double amount;
    /**
     * No status values are defined here; readers compare the raw int.
     */
    private int status;
    private long itemId;
    private String itemName;
    private int itemType;
    private String itemTypeName;
    /**
     * id and orderId are int while itemId and the two timestamps are long, so only the long fields
     * can hold values beyond the int range.
     */
    private int orderId;
    private String outerId;
    private long createdAt;
    private long updatedAt;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}

/*
 * Holds one product's fields, set one by one through setters. Only name, sellPrice and
 * showPriceDesc can be read back, so they are the only values other code can take from a product.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * A product of /business/sys/product/list (the first of the list).
 */
public class Product {
    private int id;
    private String name;
    private String slogan;
    private String description;
    private double sellPrice;
    private String sellPriceDesc;
    /**
     * Each price comes as a double plus a separate String description. Because the two are set
     * independently, nothing keeps them in step. showPrice has no getter; only showPriceDesc can
     * be read.
     */
    private double showPrice;
    private String showPriceDesc;
    /**
     * Stored only; nothing here parses or renders the HTML.
     */
    private String htmlDesc;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSellPriceDesc(String sellPriceDesc) {
        this.sellPriceDesc = sellPriceDesc;
    }

    public void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public String getShowPriceDesc() {
        return showPriceDesc;
    }

    public void setShowPriceDesc(String showPriceDesc) {
        this.showPriceDesc = showPriceDesc;
    }

    public void setHtmlDesc(String htmlDesc) {
        this.htmlDesc = htmlDesc;
    }
}

/*
 * Holds one product spec's sale data with its station; unitPrice is a String, while stock and
 * saleAmount are nullable Integers.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class ProductResult extends BaseResult {

    private static final long serialVersionUID = 6950168773973291940L;
    public Integer specsId;
    public String name;
    public String productImg;
    public String unitPrice;
    public String specsDesc;
    public Integer stock;
    public String stationName;
    public Integer stationId;
    public Integer saleAmount;
}

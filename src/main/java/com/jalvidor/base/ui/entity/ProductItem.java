/*
 * Holds one product entry as public fields with no methods; cost_fee is an int, 0 when unset.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class ProductItem extends BaseEntity {
    public String product_img_url;
    public String product_name;
    public int cost_fee;
    public String cost_fee_object;
    public int id;
    public int product_id;
    public int is_num_limit;
}

/*
 * Cart reply: the BaseBean status plus the list of cart product entries.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 购物车
 */

public class CartBean extends BaseBean {

    public List<CartProBean> cartpros;

}

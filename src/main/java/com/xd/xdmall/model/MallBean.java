package com.xd.xdmall.model;

import java.util.List;

/**
 * 商城
 */

public class MallBean extends BaseBean {

    /**
     * class_id : 1    一级分类id
     * class_name : 测试一级分类1      一级分类名字
     * parent_id : 0     父级id
     * class_level : 0    分类等级
     * class_img : lxdfc.png
     * create_time : 2017-08-19 00:00:00
     * classes2 : []
     * products : [{"pro_id":1,"supplier_id":1,"pro_name":"测试商品1","pro_img":"/resources/upload/检查点编号和名字1.jpg","update_time":"2017-08-01 00:00:00","product_type":"N","point_type":"N","original_price":1,"product_detail_img":"/resources/nothing.jpg;/resources/nothing.jpg","product_detail":"<p><img src=\"/resources/nothing.jpg\"/><img src=\"/resources/nothing.jpg\"/></p>","product_stock":16,"point":0.05,"create_time":"2017-08-19 00:00:00","class_id":1,"price":9999,"num":0,"total":"0"}]
     */

    public List<ClassBean> classes;

}

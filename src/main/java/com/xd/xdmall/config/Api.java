/*
 * Builds the server endpoint URLs the app calls as constant strings: a base address is read once
 * when the interface is initialized, and each endpoint appends its path to it. DOMAIN adds "/api/"
 * to that base, so every endpoint under it is written without a leading slash, while DOMAIN_UPLOAD
 * has no trailing slash and WALFARE supplies its own. DOMAIN comes from a method call, so none of
 * these fields are compile-time constants, and callers read the values computed at interface
 * initialization rather than inlined literals.
 */
package com.xd.xdmall.config;

public interface Api {
    /**
     * With a base B, returns B + "/api/", so MAIN becomes B/api/index/index and LOGIN becomes
     * B/api/login/login.
     */
    private static String initDomain() {
        if (Config.DEBUG) {
        }
        return domain() + "/api/";
    }

    /**
     * Returns the base unchanged, with no trailing slash, so a path appended to DOMAIN_IMG needs
     * its own leading slash.
     */
    private static String initDomainImg() {
        if (Config.DEBUG) {
        }
        return domain();
    }

    /**
     * Same base as the image domain; WALFARE below starts its path with "/" because this value has
     * no trailing slash.
     */
    private static String initDomainUpload() {
        if (Config.DEBUG) {
        }
        return domain();
    }

    /**
     * The server's address: the JVM system property xdmall.domain (e.g. http://127.0.0.1:8080) when
     * set, so a run can point the app at a server on this machine.
     */
    private static String domain() {
        // The property is read only while the interface is initialized, so setting xdmall.domain
        // after any Api field has been touched has no effect; a value ending in "/" yields a
        // double slash, e.g. B/ gives B//api/.
        return System.getProperty("xdmall.domain", "https://mall.example");
    }

    /**
     * 基本url
     */
    static String DOMAIN = initDomain();
    /**
     * 图片基本url
     */
    static String DOMAIN_IMG = initDomainImg();
    /**
     * Interface fields are implicitly public, static and final and are initialized top to bottom,
     * so these base fields are set before the endpoint fields below concatenate them.
     */
    static String DOMAIN_UPLOAD = initDomainUpload();
    /**
     * 首页
     */
    String MAIN = DOMAIN + "index/index";
    /**
     * 商城首页
     */
    String MALL = DOMAIN + "index/mall";
    /**
     * 发现首页
     */
    String DISCOVERY = DOMAIN + "index/discovery";
    /**
     * 我的首页
     */
    String MY = DOMAIN + "index/userInfo";
    /**
     * 获取全部商品
     */
    String GET_GOODS = DOMAIN + "index/getGoods";
    /**
     * 获取全部资讯
     */
    String GET_NEWS = DOMAIN + "index/news";
    /**
     * 搜索商品
     */
    String SERACH = DOMAIN + "index/serachGoods";
    /**
     * 新品首发
     */
    String NEW_PRO = DOMAIN + "index/getNewPro";
    /**
     * 检查更新
     */
    String VERSION = DOMAIN + "index/version";
    /**
     * 故事
     */
    String STORY = DOMAIN + "index/story";
    /**
     * 商品详情
     */
    String PRO_DETAIL = DOMAIN + "mall/proDetail";
    /**
     * 提交购物车
     */
    String SHOP_CAR = DOMAIN + "mall/shopCar";
    /**
     * 删除购物车
     */
    String DELETER_CAR = DOMAIN + "mall/delCart";
    /**
     * 添加购物车
     */
    String ADD_CAR = DOMAIN + "mall/addCart";
    /**
     * 直接结算商品详情
     */
    String DETAIL = DOMAIN + "mall/shopProDetail";
    /**
     * 提交订单
     */
    String PAY = DOMAIN + "mall/pay";
    /**
     * 获取验证码
     */
    String GET_CODE = DOMAIN + "login/getCode";
    /**
     * 注册
     */
    String REGISTER = DOMAIN + "login/register";
    /**
     * 登录
     */
    String LOGIN = DOMAIN + "login/login";
    /**
     * 忘记密码
     */
    String FORGET = DOMAIN + "login/forget";
    /**
     * 退出登录
     */
    String LOGOUT = DOMAIN + "login/logout";
    /**
     * 获取地址列表
     */
    String ADDR_LIST = DOMAIN + "my/addrList";
    /**
     * 添加地址
     */
    String ADD_ADDR = DOMAIN + "my/addAddr";
    /**
     * 修改地址
     */
    String EDIT_ADDR = DOMAIN + "my/editAddr";
    /**
     * 删除地址
     */
    String DEL_ADDR = DOMAIN + "my/delAddr";
    /**
     * 设为默认
     */
    String DEFAULT_ADDR = DOMAIN + "my/isDefault";
    /**
     * 积分明细
     */
    String INTEGRAL_DETAIL = DOMAIN + "my/getIntegralDetail";
    /**
     * 收藏列表
     */
    String COLLECT_LIST = DOMAIN + "my/collectionList";
    /**
     * 收藏
     */
    String IS_COLLECT = DOMAIN + "my/editCollection";
    /**
     * 银行卡列表
     */
    String BANK_LIST = DOMAIN + "my/bankList";
    /**
     * 添加银行卡
     */
    String BANK_ADD = DOMAIN + "my/addBank";
    /**
     * 删除银行卡
     */
    String BANK_DEL = DOMAIN + "my/delBank";
    /**
     * 获取银行名称
     */
    String BANK_NAME = DOMAIN + "my/getBankName";
    /**
     * 添加支付密码
     */
    String ADD_PWD = DOMAIN + "my/setPayPwd";
    /**
     * 修改支付密码
     */
    String MODIFY_PWD = DOMAIN + "my/modifyPayPwd";
    /**
     * 判断是否设置支付密码
     */
    String IS_PWD = DOMAIN + "my/isPwdSet";
    /**
     * 修改头像
     */
    String HEAD = DOMAIN + "my/editHeadicon";
    /**
     * 修改昵称
     */
    String USER_NAME = DOMAIN + "my/editUsername";
    /**
     * 获取积分
     */
    String INTEGRAL = DOMAIN + "my/getIntegral";
    /**
     * 获取推广关系列表
     */
    String TG_ALL = DOMAIN + "my/userProgenyAll";
    /**
     * 消息记录
     */
    String MSG = DOMAIN + "my/getMsg";
    /**
     * 提现
     */
    String WITH_DRAW = DOMAIN + "my/getCash";
    /**
     * 我的二维码
     */
    String QR_SHARE = DOMAIN + "my/qrShare";
    /**
     * 我的商城
     */
    String MY_MALL = DOMAIN + "my/myMall";
    /**
     * 红包首页
     */
    String SPONSER = DOMAIN + "my/getSponser";
    /**
     * 我的红包
     */
    String MY_SPONSER = DOMAIN + "my/getMySponser";
    /**
     * 可抵扣积分
     */
    String ALLOW_INTEGRAL = DOMAIN + "my/getAllowedIntegral";
    /**
     * 订单列表
     */
    String ORDER = DOMAIN + "order/orderList";
    /**
     * 订单支付
     */
    String ORDER_PAY = DOMAIN + "order/orderPay";
    /**
     * 确认收货
     */
    String CONFIRM = DOMAIN + "order/confirmReceive";
    /**
     * 删除订单
     */
    String DELETER = DOMAIN + "order/delOrder";
    /**
     * 取消订单
     */
    String CANCEL = DOMAIN + "order/cancelOrder";
    /**
     * 申请退款/退货
     */
    String REFUND_APPLY = DOMAIN + "order/refundApply";
    /**
     * 退款单号
     */
    String REFUND_EXPRESSNO = DOMAIN + "order/refundExpressno";
    /**
     * 查物流
     */
    String EXPRESSNO_DETAIL = DOMAIN + "order/findExpressDetail";
    /**
     * 福利中心
     */
    String WALFARE = DOMAIN_UPLOAD + "/weixin/html/walfare.html";


}

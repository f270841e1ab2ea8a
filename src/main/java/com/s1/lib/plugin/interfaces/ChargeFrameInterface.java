package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 如果某接口需要在客户端入口类中添加对应的代码，则需要在上面加注释
 */
public interface ChargeFrameInterface extends PluginInterface {
    /**
     * 设置Activity
     */
    void setCurrentActivity(Activity activity);
    /**
     * 获取请求赠送列表
     */
    void getGivensListForProduct(PluginResultHandler handler);
    /**
     * 获取产品赠送配置
     */
    String getGivensForProduct(String productId);

    /**
     * 购买指定商品
     */
    void purchaseProduct(Activity activity, String productId, int version, float price, PluginResultHandler handler);
    /**
     * 显示指定商品的充值对话框。
     */
    void purchaseProduct(Activity activity, String productId, PluginResultHandler handler);
    /**
     * 获取付款渠道
     */
    void getPayInfo(Activity context, PluginResultHandler handler);
    /**
     * 获取声音状态
     */
    int getSoundStatus();
    /**
     * This takes and returns nothing, so any state from the finished charge page must already be
     * held by the implementation.
     */
    void onChargePageFinished();

    /**
     * 获取是否播放声音文件开关状态。
     */
    boolean isSoundEnabled();

    /**
     * 赠送物品对话框
     */
    void showChargeView(String playerId, String receiverId, PluginResultHandler handler);

    /**
     * 计费结束
     */
    void orderCreated(String json);

    /**
     * 打开渠道SDK退出界面
     */
    void showExit(Activity activity, PluginResultHandler handler);
    /**
     * 判断是否支持短信支付
     */
    void isSupportSms(String productId, PluginResultHandler handler);
    /**
     * An interface has no instance fields, so what getCharegeSuccess returns depends on the
     * implementation storing the value passed here.
     */
    void setCharegeSuccess(boolean charegeSuccess);
    boolean getCharegeSuccess();
    /**
     * Paired with getCharegeOnce in the same way as the success flag. The parameter is named
     * chargeOnce while the accessors use Charege.
     */
    void setCharegeOnce(boolean chargeOnce);
    boolean getCharegeOnce();
    /**
     * 判断指定商品是否已经被购买过
     */
    boolean isProductPurchased(String productId);
    /**
     * 默认方式判断商品是否已经购买
     * 
     * @param productId 商品ID
     */
    void isOwnProudct(String productId, String playerId, PluginResultHandler handler);
    /**
     * This overload differs from the three-argument showChargeView by arity. Its quantity is a
     * float while both prices arrive as String, so parsing and number format of the prices are
     * left to the implementation.
     */
    public void showChargeView(float productNumber, String productId, String coGoOrderPrice, String orderPrice, PluginResultHandler handler);
    /**
     * 批量测试
     */
    void isAvailablePayment(Activity activity, int payMode, PluginResultHandler resultHandler);
    /**
     * 
     * 获取所有计费点列表
     * @param handler
     */
    void getPredictPayment(PluginResultHandler handler);
    /**
     * 
     * 通过渠道获取计费点列表
     * @param channel
     * @param handler
     */
    void getPredictPayment(String channel, PluginResultHandler handler);
    /**
     * 显示帮助对话框
     */
    public void showHelpDialog(FragmentActivity activity, int type);
    /**
     * 基地VIP功能获取兑换码
     */
    public void showRedeemView(Activity activity, PluginResultHandler handler);
    /**
     * 基地VIP功能获取兑换商品
     */
    public void getRedeemResult(Activity activity, String orderSN, PluginResultHandler handler);
    /**
     * 传入String返回Drawable资源
     * @param drawable
     */
    public Drawable getDrawable(String drawable);
    /**
     * 传入String返回颜色值
     * @param color
     * @return
     */
    public int getColor(String color);
    /**
     * 传入String返回字符串资源
     * @param string
     * @return
     */
    public String getString(String string);
    /**
     * 运营版支持
     * 获取是否是运营版本
     * @return
     */
    public boolean isOperaterVersion();
    /**
     * 在调用application的oncreate的时候调用此方法。
     * @param application
     */
    public void onApplicationCreate(Context application);
    /**
     * The final modifier on these parameters is not part of the signature, so implementations may
     * declare them without it.
     */
    public void onPause(final Activity activity);
    /**
     * This is the counterpart of onPause. Its Activity parameter is named onResume.
     */
    public void onResume(final Activity onResume);
    /**
     * 
     * @param productId 购买商品的id
     * @param amount 购买商品的数量
     * @param roleId 角色id
     * @param ext 扩展字段
     * @param resultHandler 结果回调
     */
    public void purchaseProduct(final String productId, final float amount, final String roleId, final String ext, final String extInfo, final PluginResultHandler resultHandler);
    /**
     * 第三方支付解约接口
     * @param payType 渠道支付类型
     * @param resultHandler
     */
    public void thirdpayAgreementunsign(int payType,PluginResultHandler resultHandler);
    /**
     * 第三方签约验证接口
     * @param contract 返回渠道的内容
     * @param resultHandler
     */
    public void thirdpaySignAckVerify(int payType,String contract,PluginResultHandler resultHandler);
    /**
     * 第三方签约查询接口
     * @param payType 渠道支付类型
     * @param resultHandler
     */
    public void thirdpayAgreementQuery(int payType, PluginResultHandler resultHandler);
    /**
     * 第三方签约接口
     * @param payType 渠道支付类型
     * @param userInfo 渠道传过来的用户信息
     * @param extInfo 渠道返回的信息
     * @param resultHandler 
     */
    public void thirdpayAgreementSign(int payType,String userInfo,String extInfo, PluginResultHandler resultHandler);
}

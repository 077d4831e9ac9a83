/*
 * Single-method contract shared by the Alipay and WeChat payers; startPay begins an already
 * configured payment.
 */
package app.web.pay;

public interface PaymentStarter {

    /**
     * 启动支付
     */
    void startPay();
}

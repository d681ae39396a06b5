/*
 * Runs once on the Handler posted by getInstance. It stores the carrier code and SIM state, then
 * sets currentChannel to MM then Cmcc for code 1, UnicomWo for 2, CT189 for 3, else Alipay,
 * skipping any channel whose close flag is set. It then creates the separate Alipay and WeiXin
 * channels unless they are closed.
 */
package com.jallatro.pay;

import com.jallatro.pay.a.AlipayChannel;
import com.jallatro.pay.util.PubUtils;

/**
 * 支付类辅助类
 */
final class PaymentInitializer implements Runnable {
	private Payment payment;
	
	PaymentInitializer(Payment payment) {
		this.payment = payment;
	}

	public final void run() {
		payment.imsi = PubUtils.getIMSI(payment.activity);
		payment.simCardReady = PubUtils.simCardReady(payment.activity);
		System.out.println("XOPaymentinit instance imsi :"+payment.imsi+",simcardReady"+payment.simCardReady+",cmcc="+Payment.closeCmcc);
		// Branches are tried in order, so a closed carrier channel falls through to later branches
		// and ends at Alipay unless that is closed too.
		if(payment.imsi==1 && !Payment.closeMM){
			// MM
    		payment.initMM();
    	}else if(payment.imsi==1 && !Payment.closeCmcc){
    		// Cmcc
    		payment.initCmcc();
    	}else if(payment.imsi==2 && !Payment.closeUnicomWo){
    		// 联通沃商店
    		payment.initUnionComWO();
    	}else if(payment.imsi==3 && !Payment.closeCT189){
    		// 电信SDK
    		payment.initCt189();
    	}else if(!Payment.closeAlipay){
			payment.currentChannel = new AlipayChannel(payment.activity,
	    			Payment.instance);
    	}
		
		if(!Payment.closeAlipay){
			payment.initAlipay();
		 }
		
		if (!Payment.closeWeiXin) {
			payment.initWeiXin();
		}
	}
}

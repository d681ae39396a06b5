/*
 * Fingerprints the running app's signing certificate together with a caller-supplied code.
 * getSingInfo takes the package's first signature and passes its bytes to parseSignature.
 * parseSignature reads them as an X.509 certificate, joins certificate fields with the code and
 * returns the MD5 from PubUtils. Both methods print a caught exception and return null.
 */
package com.jallatro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CheckMd5 {
	Context context;
	/**
	 * Only stores the context; neither signing method reads this field, each uses its own
	 * argument.
	 */
	public void GetChannelCode(Context context) {
		this.context = context;
	}
	public String getSingInfo(String mCode,Context context) {
		  try {
			  // Only sigs[0] is used, so with several signing certificates only the first counts.
			  Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;// 从PKGS中获得签名
		      return parseSignature(sigs[0].toByteArray(),mCode);
		  } catch (Exception e) {
			e.printStackTrace();
		  }
		return null;
	}

  
    /**
     * 解析签名文件，返回签名信息与mCode拼接后的MD5
     */
    public String parseSignature(byte[] signature,String mCode) {
      try {
    	  CertificateFactory certFactory = CertificateFactory.getInstance("X.509");// X.509是一种证书格式
          X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));

          String pubKey = cert.getPublicKey().toString();
          String signNumber = cert.getSerialNumber().toString().trim();
          String signatureAlgorithmName = cert.getSigAlgName().trim();//签名算法名称
          String subjectDN = cert.getSubjectDN().toString().trim();//主体甄别名   
          // When the key text has "modulus:", the part after the first colon is cut to 257
          // characters and its spaces are dropped.
          if (pubKey.contains("modulus:")) {//对公钥进行截取
        	  pubKey=pubKey.split(":")[1].substring(0,257).replace(" ", "");
          }
          // Joined in a fixed order, then upper-cased as a whole, so the code's letter case never
          // changes the digest.
          String signatureA=(signatureAlgorithmName+pubKey+signNumber+subjectDN+mCode).toUpperCase();
          return com.jallatro.pay.util.PubUtils.MD5(signatureA);
        } catch (CertificateException e) {
          e.printStackTrace();
        }
        return null;
    }
}

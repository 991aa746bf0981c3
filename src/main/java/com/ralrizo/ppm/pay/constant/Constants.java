/*
 * Holds the WX_PAY and ALI_PAY app IDs and business numbers as public static fields that are not
 * final, so any code can reassign them.
 */
package com.ralrizo.ppm.pay.constant;

public class Constants {
    public static  String  WX_PAY_APP_ID = "YOUR_WX_PAY_APP_ID";
    public static  String WX_PAY_BUSINESS_NUMBER = "YOUR_WX_PAY_BUSINESS_NUMBER";
    public static  String ALI_PAY_APP_ID = "YOUR_ALI_PAY_APP_ID";
    public static  String ALI_PAY_BUSINESS_NUMBER = "YOUR_ALI_PAY_BUSINESS_NUMBER";
}

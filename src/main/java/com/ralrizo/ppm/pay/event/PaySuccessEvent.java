/*
 * An empty class with no fields, so only its type tells the code that receives an instance
 * anything.
 */
package com.ralrizo.ppm.pay.event;

public class PaySuccessEvent {
    public PaySuccessEvent() {

    }
}

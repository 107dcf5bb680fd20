/*
 * Declares an empty interface, so implementers gain no methods from it.
 */
package com.miretor.wingdriver.utility.countDownTimer

interface CountDownCallback

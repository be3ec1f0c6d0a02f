package com.soldebex.ui;

/**
 * The payment confirmation under its other name; PSmsEnSureDialog shows it.
 */
class SmsEnSureDialog
{
  /**
   * Adds no methods, so any implementation is also a PSmsEnSureResultListener.
   */
  interface SmsEnSureResultListener extends PSmsEnSureDialog.PSmsEnSureResultListener
  {
  }
}

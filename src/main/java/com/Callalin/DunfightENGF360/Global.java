/*
 * Holds app-wide constants and static fields that other classes read and write directly, such as
 * the payment type chosen in the payment dialog and the count shown by the selection dialog.
 */
package com.Callalin.DunfightENGF360;

class Global {
	public static final String TAG = "Debug_Android";
	//////////////////////////////////////////////////////////////////////////////
	// macros
	public static final String INSTALL_FILE_NAME = "Resource.zip";
	public static final String INSTALL_CHECK_PROV_NAME = "prov.txt";
	public static final String INSTALL_CHECK_FILE_NAME = "Install.txt";
	//////////////////////////////////////////////////////////////////////////////
	// static fields
	public static boolean b_check = false;
	public static byte[] receiptBuf;
	public static int receiptLen = 0;
	
	public static int chinaPayType = 0;	//-1:선택 안 함, 0:8원결제, 1~4:다른 결제 방법들중 한개
	public static int gCera = 0;
}

/*
 * A plain Dialog subclass that adds nothing to Dialog itself.
 */
package com.hwmoney.dialog

import android.app.Dialog
import android.content.Context

class PermissionDialog(context: Context) : Dialog(context)

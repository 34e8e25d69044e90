/*
 * Concrete AEditText subclass that passes the given Context straight to its parent constructor.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import android.content.Context;

import com.elvemex.andro.Abstracts.AEditText;

public class EditTexter extends AEditText {

  public EditTexter(Context context) { super(context); }
}

/*
 * Integer request codes grouped by range: contact codes in the 1000s, permission and contact
 * requests in the 2000s, the call request at 3001.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RequestCodes {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Names {
    /**
     * All seven values are distinct, so each returned code maps back to exactly one name.
     */
    int CONTACT_LIST = 1001;
    int INSERT_CONTACT = 1002;
    int REQUEST_ALL_PERMISSIONS = 2001;
    int NATIVE_CONTACT_REQUEST = 2002;
    int ADD_CONTACT_REQUEST = 2003;
    int QUERY_CONTACT_REQUEST = 2004;
    int MAKE_CALL_REQUEST = 3001;
  }
}

/*
 * Single-method callback interface; implementers supply the no-argument OnClicked reaction.
 */
package com.elvemex.andro.Interfaces;

public interface IClickableTextAreaListener {
  void OnClicked();
}

package com.elvemex.andro.Abstracts.Inheritors;

import com.elvemex.andro.Abstracts.ASound;

/**
 * <code>Sounder</code> provides methods for playing various sounds.
 */
public class Sounder extends ASound {
}

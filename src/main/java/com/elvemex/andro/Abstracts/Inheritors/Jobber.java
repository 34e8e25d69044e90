/*
 * Empty AJob subclass that declares no members and inherits all its behavior from AJob.
 */
package com.elvemex.andro.Abstracts.Inheritors;

import com.elvemex.andro.Abstracts.AJob;

public class Jobber extends AJob {
}

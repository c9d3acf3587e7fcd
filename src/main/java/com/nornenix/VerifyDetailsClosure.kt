/*
 * A dialog Closure whose exec does nothing when it is invoked.
 */
package com.nornenix

import com.nornenix.awesomedialoglibrary.interfaces.Closure

class VerifyDetailsClosure : Closure {
    override fun exec() {}
}

// Stand-in for AwesomeDialog's button action under the NP module's package name: the same as com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure.
package com.nornenix.awesomedialoglibrary.interfaces

typealias Closure = com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

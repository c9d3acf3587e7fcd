// Stand-in for AwesomeDialog under the NP module's package name: the same dialog as com.awesomedialog.blennersilva.awesomedialoglibrary.
package com.nornenix.awesomedialoglibrary

typealias AwesomeInfoDialog = com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog

// Stand-in for AwesomeDialog's button action (com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure).
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}

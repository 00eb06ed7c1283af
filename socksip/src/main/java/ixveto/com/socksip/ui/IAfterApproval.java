/*
 * A callback with one method, Approved, which takes no arguments.
 */
package ixveto.com.socksip.ui;

public interface IAfterApproval {
       public void Approved();
}

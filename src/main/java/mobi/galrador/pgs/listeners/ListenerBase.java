/*
 * Shared fields for listener subclasses: a GameHelper plus several string values, with a
 * package-private constructor.
 */
package mobi.galrador.pgs.listeners;

import mobi.galrador.pgs.GameHelper;

public class ListenerBase {
    protected GameHelper _mHelper;
    protected String _successMethod, _failedMethod, _id, _reportedScoreString;

    ListenerBase() {}
}

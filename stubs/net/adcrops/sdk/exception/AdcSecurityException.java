// Stand-in for adcrops' exception.
package net.adcrops.sdk.exception;

public class AdcSecurityException extends Exception {
}

/*
 * Unchecked exception that only passes its message to RuntimeException; it is package-private.
 */
package com.ixtaro.newtennis.utils.cockroach;

/**
 * App 退出异常
 */
final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String message){
        super(message);
    }

}

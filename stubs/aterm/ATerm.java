/*
 * Stand-in for the ATerm library (aterm.ATerm) in the modified form braridex was written against;
 * the served aterm-java lacks the carry-forward members of ATermAppl. Only what braridex calls.
 */
package aterm;

/**
 * A term. Terms are compared by structure.
 */
public abstract class ATerm {
}

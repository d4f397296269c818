/*
 * Enumerates the four kinds of table constraint: unique, primary key, foreign key and check.
 */
package ZalraTro;

public enum ConstraintType {
    UNIQUE,
    PRIMARY_KEY,
    FOREIGN_KEY,
    CHECK
}

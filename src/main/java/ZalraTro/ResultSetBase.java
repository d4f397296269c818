/*
 * Base class holding a constraint type and an item list of SQL expressions for subclasses.
 */
package ZalraTro;

public class ResultSetBase {
	protected final ConstraintType constraintType;
	protected final ItemList<SqlExpression> items;

	public ResultSetBase(ConstraintType constraintType, ItemList<SqlExpression> items) {
		this.constraintType = constraintType;
		this.items = items;
	}
}

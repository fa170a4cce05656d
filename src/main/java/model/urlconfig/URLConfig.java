/*
 * Base for URL filters that test URLs against a stored expression.
 */
package model.urlconfig;

public abstract class URLConfig {
	protected String expr;

	public URLConfig(String expr) {
		this.expr = expr;
	}

	public abstract boolean matchesExpression(String url);
}

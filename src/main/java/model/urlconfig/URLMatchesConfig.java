/*
 * Accepts a URL only when the entire URL matches the regular expression.
 */
package model.urlconfig;

public class URLMatchesConfig extends URLConfig {
	public URLMatchesConfig(String expr) {
		super(expr);
	}

	@Override
	public boolean matchesExpression(String url) {
		return url.matches(expr);
	}
}

package braridex.reasoner;

import aterm.ATermAppl;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;

import java.util.HashSet;
import java.util.Iterator;

import braridex.util.ATermUtils;

/**
 * Finds the types of a literal node that a new type conflicts with:
 * two different data values, a value and a datatype it is not valid for,
 * a value and the negation of a datatype it is valid for.
 * A value made by ABox.createAnonLiteralTerm is unknown and conflicts with none.
 */
public class XSDDataTypeReasoner {

	public static HashSet getConflictingTypes ( Literal lit, ATermAppl c ) {
		HashSet conflicting = new HashSet();
		Iterator iter = lit.getTypes().iterator();
		while ( iter.hasNext() ) {
			ATermAppl type = (ATermAppl)iter.next();
			if ( conflicts(c,type) || conflicts(type,c) ) {
				conflicting.add(type);
			}
		}
		return conflicting;
	}
	
	private static boolean conflicts ( ATermAppl value, ATermAppl type ) {
		if ( !ATermUtils.isLiteral(value) || isAnon(value) ) {
			return false;
		}
		if ( ATermUtils.isLiteral(type) ) {
			return !isAnon(type) && !type.equals(value);
		}
		boolean negated = ATermUtils.isNot(type);
		ATermAppl datatype = negated ? (ATermAppl)type.getArgument(0) : type;
		if ( !ATermUtils.isPrimitive(datatype) ) {
			return false;
		}
		RDFDatatype dt = TypeMapper.getInstance().getTypeByName(datatype.getName());
		if ( dt == null ) {
			return false;
		}
		return dt.isValidLiteral(toNode(value).getLiteral()) == negated;
	}
	
	private static com.hp.hpl.jena.graph.Node toNode ( ATermAppl value ) {
		String lexical = ((ATermAppl)value.getArgument(0)).getName();
		String lang = ((ATermAppl)value.getArgument(1)).getName();
		String datatypeURI = ((ATermAppl)value.getArgument(2)).getName();
		RDFDatatype dt = datatypeURI.equals("") ? null : TypeMapper.getInstance().getSafeTypeByName(datatypeURI);
		return com.hp.hpl.jena.graph.Node.createLiteral(lexical, lang, dt);
	}
	
	private static boolean isAnon ( ATermAppl value ) {
		return ((ATermAppl)value.getArgument(0)).getName().startsWith(KnowledgeBase.ANON)
			&& ((ATermAppl)value.getArgument(2)).getName().equals("");
	}
}

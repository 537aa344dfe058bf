package org.ixvero.impl.gui;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.PerlTokenMarker;
import org.syntax.jedit.tokenmarker.Token;

/**
 * This TokenMarker adds a few SDAS keywords to the perl mode.
 * In particular SDAS functions, plus important octave functions as 
 * the eval function
 * @see PerlTokenMarker
 */
public class SDASOctaveTokenMarker extends PerlTokenMarker {
	
	/** The KeywordMap containing all SDAS-Octave keywords */
	private static KeywordMap sdasKeywords;
	
	/**
	 * The constructor. It simply calls the PerlTokenMarker constructor passing
	 * to it the SDAS-Octave keywords. 
	 */
	public SDASOctaveTokenMarker(){
		super(getKeywords());
	}
	
	/**
	 * This method builds the KeywordMap with the sdas_start and sdas_end
	 * markers (Token.LITERAL2) and all the SDAS and octave functions (Token.KEYWORD1).<br>
	 * The function will be different from the keywords and from
	 * the variables because colors can be defined accordingly.
	 * @see KeywordMap
	 */
	public static KeywordMap getKeywords(){
		// The map is built only once
		if (sdasKeywords == null){
		  String[] functionsSDAS = new String[]{"print","extractData",
			"getTStart","getTEnd",
			"getTimeInMicros","getTimeInMillis",
			"getTimeInNanos","getTimeInPicos",
			"getEventTime","length",
			"plot","table",
			// Important SDAS packages
			"SDASServer",
			"getData","getTimeArray",
			"searchMaxEventNumber","searchEventsByEventNumber",
		  };
		  String[] functionsOctave = new String[]{
		      "for", "if", "while", ":", "end", "endwhile", "isfinite", "abs", "isinf", "acos", "iskeyword",
		      "acosh", "islist", "all", "islogical", "angle", "islower", "any", "ismatrix", "append", "isna",
		      "arg", "isnan", "asin", "isnumeric", "asinh", "isprint", "assignin", "ispunct", "atan",
		      "isreal", "atan2", "isspace", "atanh", "isstream", "atexit", "isstreamoff", "casesen", "isstruct",
		      "cat", "isupper", "cd", "isvarname", "ceil", "isxdigit", "cell", "kbhit", "cell2struct", "keyboard",
		      "cellstr", "kill", "char", "lasterr", "chdir", "lastwarn", "class", "length", "clc", "lgamma",
		      "clear", "link", "clearplot", "linspace", "clg", "list", "closeplot", "load", "completion_matches",
		      "log", "conj", "log10", "cos", "ls", "cosh", "lstat", "cumprod", "mark_as_command", "cumsum",
		      "mislocked", "dbclear", "mkdir", "dbstatus", "mkfifo", "dbstop", "mkstemp", "dbtype", "mlock",
		      "dbwhere", "more", "diag", "munlock", "diary", "nargin", "disp", "nargout", "do_string_escapes",
		      "native_float_format", "document", "ndims", "dup2", "nth", "echo", "numel", "edit_history", "octave_config_info",
		      "erf", "octave_tmp_file_name", "erfc", "ones", "error", "pause", "error_text", "pclose", "eval", "permute",
		      "evalin", "pipe", "exec", "popen", "exist", "printf", "exit", "prod", "exp", "purge_tmp_files", "eye",
		      "putenv", "fclose", "puts", "fcntl", "pwd", "fdisp", "quit", "feof", "read_readline_init_file",	"ferror", 
		      "readdir", "feval", "readlink", "fflush", "real", "fgetl", "rehash", "fgets", "rename", "fieldnames", "reshape",
		      "file_in_loadpath", "reverse", "file_in_path", "rmdir", "find_first_of_in_loadpath", "rmfield", "finite",
		      "round", "fix", "run_history", "floor", "save", "fmod", "scanf", "fnmatch", "set", "fopen", "shell_cmd", 
		      "fork", "show", "format", "sign", "fprintf", "sin", "fputs", "sinh", "fread", "size", "freport", "sizeof",
		      "frewind", "sleep", "fscanf", "source", "fseek", "splice", "ftell", "sprintf", "func2str", "sqrt",
		      "functions", "squeeze", "fwrite", "sscanf", "gamma", "stat", "gammaln", "str2func", "getegid", "streamoff",
		      "getenv", "struct", "geteuid", "struct2cell", "getgid", "sum", "getpgrp", "sumsq", "getpid", "symlink",
		      "getppid", "system", "getuid", "tan", "glob", "tanh", "graw", "tilde_expand", "gset", "tmpfile", "gshow",
		      "tmpnam", "help", "toascii", "history", "tolower", "hold", "toupper", "home", "type", "horzcat", "typeinfo",
		      "imag", "umask", "input", "undo_string_escapes", "input_event_hook", "unlink", "ipermute", "unmark_command", 
		      "is_nan_or_na", "usage", "isalnum", "usleep", "isalpha", "va_arg", "isascii", "va_start", "isbool", "vertcat",
		      "iscell", "vr_val", "iscellstr", "waitpid", "ischar", "warning", "iscntrl", "warranty", "iscomplex", "which", 
		      "isdigit", "who", "isempty", "whos", "isfield", "zeros"};
		  
		  sdasKeywords = new KeywordMap(false);
		  sdasKeywords.add("sdas_start",Token.LITERAL2);
		  sdasKeywords.add("sdas_end",Token.LITERAL2);
		  for (int i=0;i<functionsSDAS.length;i++){
		    sdasKeywords.add(functionsSDAS[i],Token.KEYWORD1);
		  }
		  for (int i=0;i<functionsOctave.length;i++){
		      sdasKeywords.add(functionsOctave[i],Token.KEYWORD1);
		  }
		  	    	    	    
		}
		return sdasKeywords;
	}
}

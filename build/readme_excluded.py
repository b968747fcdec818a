#!/usr/bin/env python3
"""Rewrites README.md's section between <!-- excluded:start --> and <!-- excluded:end --> from build/excluded-sources.txt and app/target/excluded-reasons.json (written by build/stage.py)"""
import json, re, collections, os
ROOT=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
excl=[l.strip() for l in open(ROOT+'/build/excluded-sources.txt') if l.strip()]
reasons=json.load(open(ROOT+'/app/target/excluded-reasons.json')) if os.path.exists(ROOT+'/app/target/excluded-reasons.json') else {}
def names(msgs):
    out=collections.Counter()
    for m in msgs:
        for pat in [r'unresolved reference: (\w+)', r'package ([\w.]+) does not exist', r'symbol:\s+(?:class|variable|method|interface)\s+(\w+)',
                    r"cannot access '([\w.]+)'", r'cannot access class \'([\w.]+)\'']:
            for x in re.findall(pat,m):
                if x in ('it','super','this','findViewById'): continue
                out[x.split('.')[-1] if pat.startswith('cannot') else x]+=1
    return out
bypkg=collections.OrderedDict()
for f in sorted(excl):
    bypkg.setdefault(os.path.dirname(f).replace('/','.'),[]).append(f)
lines=[f'{len(excl)} of the first commit\'s source files are left out of the build for now (list: `build/excluded-sources.txt`). '
       'Each fails to compile, or uses a file that does; the reason given is what its compile errors name (missing classes, members or R resources).','']
for pkg,fs in bypkg.items():
    c=collections.Counter()
    for f in fs: c.update(names(reasons.get(f,[])))
    why=', '.join(k for k,_ in c.most_common(6)) or 'uses files left out above'
    files=', '.join(os.path.basename(f) for f in fs)
    lines.append(f'- `{pkg}` ({len(fs)}): {files}. Missing: {why}.')
sec='\n'.join(lines)
r=open(ROOT+'/README.md').read()
r=re.sub(r'(<!-- excluded:start -->\n).*?(<!-- excluded:end -->)', lambda m:m.group(1)+sec+'\n'+m.group(2), r, flags=re.S)
open(ROOT+'/README.md','w').write(r)

# Stand-in for the app's REST API, which can't be had here: serves its routes on localhost from data.json.
import json, re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

data = json.load(open(__file__.replace('api.py', 'data.json')))
courses = {course['id']: course for course in data['courses']}
completed = set()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, body=None):
        user = next((u for u in data['users'] if 'Bearer ' + u['token'] == self.headers['Authorization']), None)
        path, _, query = self.path.partition('?')
        route, ids = self.command + re.sub(r'\d+', 'N', path), [int(n) for n in re.findall(r'\d+', path)]
        status, answer = 200, {}
        if user is None:
            status, answer = 401, None
        elif route == 'GET/users/me':
            answer = {'id': user['id'], 'email': user['email']}
        elif route == 'POST/users/me/uservoice-sso':
            answer = 'sso-%(id)d-%(email)s' % user
        elif route == 'GET/users/me/courses':
            mine = [{'id': c, 'title': courses[c].get('title')} for c in user['courses']]
            size = int(re.search(r'page_size=(\d+)|$', query).group(1) or len(mine))
            answer = {'courses': mine[:size], 'pagination': {'total': len(mine)}}
        elif route == 'GET/courses/N' and ids[0] in courses:
            answer = dict(courses[ids[0]], curriculum=[dict(lecture, completed=lecture['id'] in completed)
                                                      for lecture in courses[ids[0]].get('curriculum', [])])
        elif route == 'GET/users/N/fraud' and ids[0] in data['fraud']:
            answer = {'id': ids[0]}
        elif route == 'POST/lectures/N/complete':
            (completed.add if body else completed.discard)(ids[0])
        else:
            status, answer = 404, None
        self.send_response(status)
        self.end_headers()
        self.wfile.write(json.dumps(answer).encode())

    def do_POST(self):
        self.do_GET(json.loads(self.rfile.read(int(self.headers['Content-Length'] or 0)) or 'null'))


server = ThreadingHTTPServer(('localhost', 8733), Handler)
print('serving', flush=True)
server.serve_forever()
